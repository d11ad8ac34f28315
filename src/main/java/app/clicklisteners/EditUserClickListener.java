/*
 * Dispatches a row click by action number: 0 asks an article row to block a channel, 1 toggles
 * ignoring a user on an edit row, and any other value opens the public profile of a notification's
 * sender. Each branch casts holder and payload to its own types.
 */
package app.clicklisteners;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import it.qualebex.qualebex.core.models.Channel;
import it.qualebex.qualebex.dataHolder.ChannelArticleHolder;
import it.qualebex.qualebex.dataModels.User;
import it.qualebex.qualebex.ui.activities.PublicProfileActivity;
import it.qualebex.qualebex.ui.feed.adapter.EditFollowSearchAdapter;
import it.qualebex.qualebex.ui.feed.holder.EditDislikeHolder;
import it.qualebex.qualebex.ui.notifications.NotificationsAdapter;

import java.util.List;

public final class EditUserClickListener implements View.OnClickListener {
    // selects which handler runs on click
    public final int action;
    public final RecyclerView.ViewHolder holder;
    public final Object payload;

    public EditUserClickListener(RecyclerView.ViewHolder holder, Object payload, int action) {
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
                // Index 1 of the payload list supplies the channel.
                articleHolder.listener.onBlockChannelClick((Channel) channels.get(1));
                break;
            case 1:
                EditDislikeHolder dislikeHolder = (EditDislikeHolder) holder;
                User user = (User) payload;
                // Acts only while ignoreIcon is visible. The listener receives the new ignored
                // state, found by negating isIgnored before the field itself flips; for example,
                // with isIgnored false it sends true, and then the field becomes true.
                if (dislikeHolder.ignoreIcon.getVisibility() == View.VISIBLE) {
                    dislikeHolder.updateButton(dislikeHolder.isIgnored);
                    EditFollowSearchAdapter.OnFollowClickListener listener = dislikeHolder.listener;
                    if (listener != null) {
                        listener.onUserIgnore(user, !dislikeHolder.isIgnored);
                    }
                    dislikeHolder.isIgnored = !dislikeHolder.isIgnored;
                }
                break;
            default:
                NotificationsAdapter.NotificationsHolder holder = (NotificationsAdapter.NotificationsHolder) this.holder;
                View v = (View) payload;

                // The sender is read from the notification at the row's adapter position at click
                // time.
                PublicProfileActivity.startActivity(v.getContext(), holder.adapter.notifications.get(holder.getBindingAdapterPosition()).getSourceUserId());
                break;
        }
    }
}
