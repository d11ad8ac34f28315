/*
 * Dispatches a row click by action number: asking to block a channel from an article row, toggling
 * follow on a tag, reporting a bottom-sheet feed choice, or opening the profile of a
 * notification's sender. Each branch casts holder and payload to its own types, and any action
 * other than 0, 1 or 2 runs the notification branch.
 */
package app.clicklisteners;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import it.qualebex.qualebex.core.models.Channel;
import it.qualebex.qualebex.core.models.feed.Feed;
import it.qualebex.qualebex.dataHolder.ChannelArticleHolder;
import it.qualebex.qualebex.dataModels.FeedModel;
import it.qualebex.qualebex.ui.activities.PublicProfileActivity;
import it.qualebex.qualebex.ui.activities.SignActivity;
import it.qualebex.qualebex.ui.content.tags.TagsAdapter;
import it.qualebex.qualebex.ui.feed.adapter.BottomSheetFeedAdapter;
import it.qualebex.qualebex.ui.feed.holder.BottomSheetFeedHolder;
import it.qualebex.qualebex.ui.notifications.NotificationsAdapter;

import java.util.List;

public final class ChannelTagsClickListener implements View.OnClickListener {
    // selects which handler runs on click
    public final int action;
    public final RecyclerView.ViewHolder holder;
    public final Object payload;

    public ChannelTagsClickListener(RecyclerView.ViewHolder holder, Object payload, int action) {
        this.action = action;
        this.holder = holder;
        this.payload = payload;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0:
                ChannelArticleHolder articleHolder = (ChannelArticleHolder) holder;
                List<?> channels = (List<?>) payload;
                // The channel handed on is at index 1, so the payload list needs at least two
                // entries.
                articleHolder.listener.onBlockChannelClick((Channel) channels.get(1));
                break;
            case 1:
                TagsAdapter.TagViewHolder tagHolder = (TagsAdapter.TagViewHolder) holder;
                FeedModel tag = (FeedModel) payload;
                if (tagHolder.isLogged) {
                    // Only a visible follow button acts; while it is hidden the tap does nothing.
                    if (tagHolder.followButton.getVisibility() == View.VISIBLE) {
                        // updateButton receives the state from before the toggle. isFollowing
                        // flips afterwards even when no listener is set, while the tag's subscribe
                        // flag flips only when a listener was told.
                        tagHolder.updateButton(tagHolder.isFollowing);
                        TagsAdapter.OnTagClickListener listener = tagHolder.listener;
                        if (listener != null) {
                            listener.onFollow(tag);
                            tag.setIsSubscribe(!tag.isSubscribe());
                        }
                        tagHolder.isFollowing = !tagHolder.isFollowing;
                    }
                } else {
                    SignActivity.openSign(tagHolder.itemView.getContext(), false, false);
                }
                break;
            case 2:
                BottomSheetFeedHolder feedHolder = (BottomSheetFeedHolder) holder;
                Feed feed = (Feed) payload;
                BottomSheetFeedAdapter.OnDialogClickListener dialogListener = feedHolder.listener;
                if (dialogListener != null) {
                    // Only the feed's type is passed on, not the Feed itself.
                    dialogListener.onItemClick(feed.getFeedType());
                }
                break;
            default:
                NotificationsAdapter.NotificationsHolder holder = (NotificationsAdapter.NotificationsHolder) this.holder;
                View v = (View) payload;

                // The sender comes from the notification at the row's current adapter position,
                // and that sender's public profile is opened.
                PublicProfileActivity.startActivity(v.getContext(), holder.adapter.notifications.get(holder.getBindingAdapterPosition()).getSourceUserId());
                break;
        }
    }
}
