package app.ui.listeners;

import android.view.View;

import it.qualebex.qualebex.dataModels.FeedModel;
import it.qualebex.qualebex.ui.feed.holder.FeedCommentHolder;

/**
 * Name tap of a feed comment row (kind 1, holder FeedCommentHolder): the source user's profile
 * opens.
 */
public final class ProfileNameClickListener implements View.OnClickListener {

    public final Object holder;
    public final FeedModel item;
    public final int kind;

    public ProfileNameClickListener(Object holder, FeedModel item, int kind) {
        this.holder = holder;
        this.item = item;
        this.kind = kind;
    }

    public ProfileNameClickListener(Object holder, int kind) {
        this(holder, null, kind);
    }

    @Override
    public void onClick(View view) {
        if (kind == 1) {
            ((FeedCommentHolder) holder).onFeedClickListener.onShowProfile(item.getSourceUserId());
        } else if (kind == 5) {
            // Settings header name (SettingsFragment): the own public profile.
            ((it.qualebex.qualebex.ui.fragments.SettingsFragment) holder).openPublicProfile();
        }
    }
}
