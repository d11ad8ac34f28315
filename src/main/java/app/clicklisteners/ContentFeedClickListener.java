/*
 * Dispatches a row click by action number: asking to block a channel, toggling follow on a tag,
 * opening a feed item's content, or marking a notification read and opening its content. Each
 * branch casts holder and payload to its own types, and actions other than 0, 1 or 2 take the
 * notification path.
 */
package app.clicklisteners;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.core.models.Channel;
import it.qualebex.qualebex.core.models.Notification;
import it.qualebex.qualebex.dataHolder.ChannelArticleHolder;
import it.qualebex.qualebex.dataModels.FeedModel;
import it.qualebex.qualebex.ui.activities.ContentNotificationActivity;
import it.qualebex.qualebex.ui.activities.SignActivity;
import it.qualebex.qualebex.ui.content.tags.TagsAdapter;
import it.qualebex.qualebex.ui.feed.holder.FeedHolder;
import it.qualebex.qualebex.ui.notifications.NotificationsAdapter;

import java.util.List;

public final class ContentFeedClickListener implements View.OnClickListener {
    // selects which handler runs on click
    public final int action;
    public final RecyclerView.ViewHolder holder;
    public final Object payload;

    public ContentFeedClickListener(RecyclerView.ViewHolder holder, Object payload, int action) {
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
                // Unlike the article-row branches of the listeners above, which read index 1, this
                // one hands on the first channel, so the list needs only one entry.
                articleHolder.listener.onBlockChannelClick((Channel) channels.get(0));
                break;
            case 1:
                TagsAdapter.TagViewHolder tagHolder = (TagsAdapter.TagViewHolder) holder;
                FeedModel tag = (FeedModel) payload;
                if (tagHolder.isLogged) {
                    // The follow toggle runs only while followText is visible. The view is updated
                    // from the old isFollowing before that flag flips, and the model's subscribe
                    // flag flips only when a listener exists.
                    if (tagHolder.followText.getVisibility() == View.VISIBLE) {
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
                FeedHolder feedHolder = (FeedHolder) this.holder;
                FeedModel model = (FeedModel) this.payload;

                // The model is unpacked for the listener into its action, its nested model, the
                // content ID's domain and id, and the item's own id.
                feedHolder.listener.onShowContent(model.getFeedAction(), model.getFeedModel(), model.getContentId().getDomain(), model.getContentId().getId(), model.getId());
                break;
            default:
                NotificationsAdapter.NotificationsHolder holder = (NotificationsAdapter.NotificationsHolder) this.holder;
                View v = (View) payload;
                // Rows without a position ignore the tap, so the list lookup never gets -1.
                if (holder.getBindingAdapterPosition() == RecyclerView.NO_POSITION) break;
                Notification notification = holder.adapter.notifications.get(holder.getBindingAdapterPosition());

                notification.setRead(true);
                // The row is redrawn in its read state before the content screen opens, with
                // R.string.like as the label argument.
                holder.adapter.notifyItemChanged(holder.getBindingAdapterPosition());

                ContentNotificationActivity.start(v.getContext(), notification.getTitle(), notification.getContentId(), notification.getDestinationCommentId(), R.string.like, notification.getLink());
                break;
        }
    }
}
