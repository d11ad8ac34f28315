/*
 * Dispatches a row click by action number: opening a channel from an article row, opening a tag or
 * the sign-in screen, showing a feed author's profile, or opening the public profile of a
 * notification's sender. Holder and payload are cast per branch, and any action other than 0, 1 or
 * 2 takes the notification path.
 */
package app.clicklisteners;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import it.qualebex.qualebex.core.models.Channel;
import it.qualebex.qualebex.dataHolder.ChannelArticleHolder;
import it.qualebex.qualebex.dataModels.FeedModel;
import it.qualebex.qualebex.ui.activities.PublicProfileActivity;
import it.qualebex.qualebex.ui.activities.SignActivity;
import it.qualebex.qualebex.ui.content.tags.TagsAdapter;
import it.qualebex.qualebex.ui.feed.holder.FeedHolder;
import it.qualebex.qualebex.ui.notifications.NotificationsAdapter;

import java.util.List;

public final class ChannelTagClickListener implements View.OnClickListener {
    // selects which handler runs on click
    public final int action;
    public final RecyclerView.ViewHolder holder;
    public final Object payload;

    public ChannelTagClickListener(RecyclerView.ViewHolder holder, Object payload, int action) {
        this.action = action;
        this.holder = holder;
        this.payload = payload;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0:
                ChannelArticleHolder articleHolder = (ChannelArticleHolder) holder;
                // The payload list needs at least two entries. The channel at index 1 has its base
                // URL set from its content URL before the listener receives it, so the listener
                // gets it already updated.
                List<?> channels = (List<?>) payload;
                ((Channel) channels.get(1)).setBaseUrl(((Channel) channels.get(1)).getContentUrl().getApiBaseURL());
                articleHolder.listener.onChannelClick((Channel) channels.get(1));
                break;
            case 1:
                TagsAdapter.TagViewHolder tagHolder = (TagsAdapter.TagViewHolder) holder;
                FeedModel tag = (FeedModel) payload;
                // Signed-out users are sent to the sign screen instead of the tag handler. For a
                // signed-in user with a null listener, the tap does nothing.
                if (tagHolder.isLogged) {
                    TagsAdapter.OnTagClickListener listener = tagHolder.listener;
                    if (listener != null) {
                        listener.onTagClick(tag);
                    }
                } else {
                    SignActivity.openSign(tagHolder.itemView.getContext(), false, false);
                }
                break;
            case 2:
                ((FeedHolder) holder).listener.onShowProfile(((FeedModel) payload).getSourceUserId());
                break;
            default:
                NotificationsAdapter.NotificationsHolder holder = (NotificationsAdapter.NotificationsHolder) this.holder;
                View v = (View) payload;

                // A row with no adapter position, as during a list change, ignores the tap instead
                // of indexing the list with -1.
                if (holder.getBindingAdapterPosition() == RecyclerView.NO_POSITION) break;
                PublicProfileActivity.startActivity(v.getContext(), holder.adapter.notifications.get(holder.getBindingAdapterPosition()).getSourceUserId());
                break;
        }
    }
}
