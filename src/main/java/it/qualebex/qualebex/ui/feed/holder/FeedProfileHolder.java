/*
 * Binds a compact feed row about a user: name, avatar, a label text and a relative date. listener
 * and onFeedClickListener both hold the constructor's listener. bind checks listener alone to
 * decide whether the avatar, name, whole row and label get tap handlers.
 */
package it.qualebex.qualebex.ui.feed.holder;

import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import app.clicklisteners.TrailerClickListener;
import app.ui.listeners.ProfileClickListener;
import app.ui.listeners.ShortcutClickListener;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.dataModels.FeedModel;
import it.qualebex.qualebex.ui.activities.MultiActionClickListener;
import it.qualebex.qualebex.ui.feed.adapter.FeedAdapter;
import it.qualebex.qualebex.ui.views.QualeBexTextView;
import it.qualebex.qualebex.utils.ImageLoader;

/**
 * Feed card of a user's activity on a profile (a new follow, a new user of the zone).
 */
public class FeedProfileHolder extends RecyclerView.ViewHolder {

    public final FeedAdapter.OnFeedClickListener listener;
    public final FeedAdapter.OnFeedClickListener onFeedClickListener;
    public final AppCompatImageView profileImage;
    public final QualeBexTextView profileName;
    public final QualeBexTextView label;
    public final QualeBexTextView dateText;

    public FeedProfileHolder(ViewGroup parent, FeedAdapter.OnFeedClickListener feedClickListener) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_feed_profile, parent, false));
        this.listener = feedClickListener;
        this.onFeedClickListener = feedClickListener;
        profileImage = itemView.findViewById(R.id.profile_image);
        profileName = itemView.findViewById(R.id.profile_name);
        label = itemView.findViewById(R.id.feed_label);
        dateText = itemView.findViewById(R.id.feed_date);
    }

    public void bind(FeedModel feedModel) {
        profileName.setText(feedModel.getSourceUserName());
        // The label text is taken from the model as is, with no HTML parsing.
        label.setText(feedModel.getLabel());
        // The avatar loads only when a source user exists and reports a picture; otherwise the
        // image view keeps whatever it showed before.
        if (feedModel.getSourceUser() != null && feedModel.getSourceUser().isHasPicture()) {
            ImageLoader.load(feedModel.getSourceUser().getImage(), profileImage);
        }
        // The date is shown relative to now, e.g. "5 minutes ago".
        dateText.setText(DateUtils.getRelativeTimeSpanString(feedModel.getDate().getTime()));
        if (listener != null) {
            profileImage.setOnClickListener(new ProfileClickListener(this, feedModel, 3));
            profileName.setOnClickListener(new TrailerClickListener(this, feedModel, 3));
            // The handler on itemView covers the rest of the row; a click on the avatar, name or
            // label goes to that child's own listener and does not reach this one.
            itemView.setOnClickListener(new MultiActionClickListener(this, feedModel, 2));
            label.setOnClickListener(new ShortcutClickListener(this, 5));
        }
    }
}
