/*
 * Binds a feed card about a comment: the commenter's name and avatar, the comment text, a
 * reference block with the commented item's title and image, and a relative date. View lookups
 * happen once in the constructor. bind refills them for each item and, only with a non-null
 * listener, gives each tappable area its own click handler.
 */
package it.qualebex.qualebex.ui.feed.holder;

import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import app.clicklisteners.AuthorActionClickListener;
import app.clicklisteners.FollowActionClickListener;
import app.clicklisteners.ItemActionClickListener;
import app.ui.handlers.DispatchClickListener;
import app.ui.listeners.ChannelRowClickListener;
import app.ui.listeners.ContentActionClickListener;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.dataModels.FeedModel;
import it.qualebex.qualebex.ui.feed.adapter.FeedAdapter;
import it.qualebex.qualebex.ui.views.QualeBexTextView;
import it.qualebex.qualebex.utils.ImageLoader;

import org.jsoup.Jsoup;

/**
 * Feed card of a comment written on a user's profile content: the commenter, the comment and a
 * reference to the commented item.
 */
public class FeedProfileCommentHolder extends RecyclerView.ViewHolder {

    public final FeedAdapter.OnFeedClickListener listener;
    public final AppCompatImageView profileImage;
    public final QualeBexTextView profileName;
    public final AppCompatImageView topMenu;
    public final View commentView;
    public final QualeBexTextView commentText;
    public final View referenceItem;
    public final QualeBexTextView referenceTitle;
    public final AppCompatImageView referenceImage;
    public final QualeBexTextView dateText;

    public FeedProfileCommentHolder(ViewGroup parent, FeedAdapter.OnFeedClickListener feedClickListener) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent only resolves
        // the layout params.
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_feed_profile_comment, parent, false));
        this.listener = feedClickListener;
        profileImage = itemView.findViewById(R.id.profile_image);
        profileName = itemView.findViewById(R.id.profile_name);
        topMenu = itemView.findViewById(R.id.profile_top_menu);
        commentView = itemView.findViewById(R.id.comment_container);
        commentText = itemView.findViewById(R.id.feed_user_comment);
        referenceItem = itemView.findViewById(R.id.reference_item);
        referenceTitle = itemView.findViewById(R.id.feed_content_title);
        referenceImage = itemView.findViewById(R.id.feed_content_image);
        dateText = itemView.findViewById(R.id.feed_date);
    }

    public void bind(FeedModel feedModel) {
        profileName.setText(feedModel.getSourceUserName());
        // The avatar is loaded only when a source user exists and reports a picture; otherwise the
        // image view is not touched here.
        if (feedModel.getSourceUser() != null && feedModel.getSourceUser().isHasPicture()) {
            ImageLoader.load(feedModel.getSourceUser().getImage(), profileImage);
        }
        // The comment comes from the destination description and is shown as is, whereas the
        // referenced title below has its HTML stripped.
        commentText.setText(feedModel.getDestinationDescription());
        // wholeText keeps only the text of the parsed HTML, e.g. "<i>Trip</i>" shows as "Trip".
        referenceTitle.setText(Jsoup.parse(feedModel.getTitle()).wholeText());
        // Both branches set visibility because a recycled holder may have hidden or shown the
        // image for an earlier item.
        if (!feedModel.getImage().isEmpty()) {
            ImageLoader.load(feedModel.getImage(), referenceImage);
            referenceImage.setVisibility(View.VISIBLE);
        } else {
            referenceImage.setVisibility(View.GONE);
        }
        // The date is shown relative to now, e.g. a comment from yesterday reads "Yesterday".
        dateText.setText(DateUtils.getRelativeTimeSpanString(feedModel.getDate().getTime()));
        // Name and avatar get the same handler class with the same arguments, but each gets its
        // own instance. The comment text and its container, and the reference block and its image,
        // each get separate handlers.
        if (listener != null) {
            topMenu.setOnClickListener(new FollowActionClickListener(this, feedModel, 2));
            profileImage.setOnClickListener(new ItemActionClickListener(this, feedModel, 3));
            profileName.setOnClickListener(new ItemActionClickListener(this, feedModel, 3));
            commentView.setOnClickListener(new ChannelRowClickListener(this, feedModel, 3));
            commentText.setOnClickListener(new DispatchClickListener(this, 3));
            referenceItem.setOnClickListener(new AuthorActionClickListener(this, feedModel, 3));
            referenceImage.setOnClickListener(new ContentActionClickListener(this, 2));
        }
    }
}
