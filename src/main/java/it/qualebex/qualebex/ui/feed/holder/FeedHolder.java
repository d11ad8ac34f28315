/*
 * Inflates one feed row and fills it from a FeedModel each time RecyclerView binds it. The
 * constructor looks up every child view once and keeps it in a final field, so bind only sets
 * text, images, visibility and tap handlers. The constructor's listener is stored in both
 * feedClickListener and listener. bind checks only listener to decide whether handlers are
 * attached, so a holder built with null shows its content but reacts to no taps.
 */
package it.qualebex.qualebex.ui.feed.holder;

import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import app.clicklisteners.ChannelTagClickListener;
import app.clicklisteners.ContentFeedClickListener;
import app.clicklisteners.GenericClickListener;
import app.ui.listeners.ActionClickListener;
import app.ui.listeners.MultiActionClickListener;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.core.models.content.multimedia.ContentImage;
import it.qualebex.qualebex.dataModels.FeedModel;
import it.qualebex.qualebex.ui.feed.adapter.FeedAdapter;
import it.qualebex.qualebex.ui.views.QualeBexTextView;
import it.qualebex.qualebex.utils.ImageLoader;

import org.jsoup.Jsoup;

/**
 * Feed row of a published content: who published it, the card and the date.
 */
public class FeedHolder extends RecyclerView.ViewHolder {

    public final FeedAdapter.OnFeedClickListener feedClickListener;
    public final FeedAdapter.OnFeedClickListener listener;
    public final QualeBexTextView profileName;
    public final AppCompatImageView profileImage;
    public final AppCompatImageView topMenu;
    public final AppCompatImageView contentImage;
    public final QualeBexTextView title;
    public final QualeBexTextView description;
    public final QualeBexTextView dateText;

    public FeedHolder(ViewGroup parent, FeedAdapter.OnFeedClickListener feedClickListener) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent is passed
        // only so the layout params resolve against it.
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_feed, parent, false));
        this.feedClickListener = feedClickListener;
        this.listener = feedClickListener;
        profileName = itemView.findViewById(R.id.profile_name);
        profileImage = itemView.findViewById(R.id.profile_image);
        topMenu = itemView.findViewById(R.id.profile_top_menu);
        contentImage = itemView.findViewById(R.id.feed_content_image);
        title = itemView.findViewById(R.id.feed_content_title);
        description = itemView.findViewById(R.id.feed_content_description);
        dateText = itemView.findViewById(R.id.feed_date);
    }

    public void bind(FeedModel feedModel) {
        profileName.setText(feedModel.getSourceUserName());
        // The avatar is loaded only when a source user exists and reports a picture; otherwise no
        // load starts and the image view is not touched here.
        if (feedModel.getSourceUser() != null && feedModel.getSourceUser().isHasPicture()) {
            ImageLoader.load(feedModel.getSourceUser().getImage(), profileImage);
        }
        // Title and description may carry HTML, so Jsoup parses them and wholeText returns only
        // the text, e.g. "<b>Hi</b> there" becomes "Hi there".
        title.setText(Jsoup.parse(feedModel.getTitle()).wholeText());
        description.setText(Jsoup.parse(feedModel.getDescription()).wholeText());
        // An empty image string hides the picture with GONE, so it takes no space. A non-empty one
        // is wrapped in ContentImage, and its mid-quality landscape variant is loaded. Both
        // branches set visibility because the holder is reused for other rows.
        if (!feedModel.getImage().isEmpty()) {
            ImageLoader.load(new ContentImage(feedModel.getImage()).getLandscape(ContentImage.Quality.MID), contentImage);
            contentImage.setVisibility(View.VISIBLE);
        } else {
            contentImage.setVisibility(View.GONE);
        }
        // getRelativeTimeSpanString turns the epoch milliseconds into text relative to now, e.g. a
        // date three hours back shows as "3 hours ago".
        dateText.setText(DateUtils.getRelativeTimeSpanString(feedModel.getDate().getTime()));
        // Each handler receives this holder, and all but the image handler also receive this row's
        // model.
        if (listener != null) {
            topMenu.setOnClickListener(new MultiActionClickListener(this, feedModel, 3));
            profileImage.setOnClickListener(new GenericClickListener(this, feedModel, 3));
            profileName.setOnClickListener(new ChannelTagClickListener(this, feedModel, 2));
            itemView.setOnClickListener(new ContentFeedClickListener(this, feedModel, 2));
            contentImage.setOnClickListener(new ActionClickListener(this, 3));
        }
    }
}
