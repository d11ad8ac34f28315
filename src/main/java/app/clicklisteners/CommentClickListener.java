/*
 * Routes a click from a RecyclerView holder to one of three actions by kind: kind 0 resolves the
 * map channel from a list, kind 1 opens a comment author's profile, and any other kind shows a
 * feed item's content. The holder is typed as a ViewHolder at construction, but each branch still
 * casts it to its specific holder class, so a mismatched holder fails only when clicked.
 */
package app.clicklisteners;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import it.qualebex.qualebex.core.models.Channel;
import it.qualebex.qualebex.core.models.comment.CommentAuthor;
import it.qualebex.qualebex.dataAdapters.ChannelsAdapter;
import it.qualebex.qualebex.dataHolder.ChannelMapHolder;
import it.qualebex.qualebex.dataModels.FeedModel;
import it.qualebex.qualebex.ui.content.comments.CommentHolder;
import it.qualebex.qualebex.ui.feed.holder.FeedCommentHolder;

import java.util.List;

public final class CommentClickListener implements View.OnClickListener {
    // Selects which of the bundled click actions runs.
    private final int kind;

    private final RecyclerView.ViewHolder holder;
    private final Object item;

    public CommentClickListener(RecyclerView.ViewHolder holder, Object item, int kind) {
        this.kind = kind;
        this.holder = holder;
        this.item = item;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0: {
                final ChannelMapHolder holder = (ChannelMapHolder) this.holder;
                final List item = (List) this.item;

                // The channel is picked from the list by the map channel type, and whatever
                // getChannel returns goes straight to the listener.
                holder.listener.onChannelClick(ChannelsAdapter.getChannel(item, Channel.ChannelTypes.MAP_CHANNEL));

                break;
            }
            case 1: {
                final CommentHolder holder = (CommentHolder) this.holder;
                final CommentAuthor item = (CommentAuthor) this.item;

                // Authors with a null or empty id get no profile call, so the tap is ignored.
                if (item.getId() != null && !item.getId().isEmpty()) {
                    holder.profileClickListener.onProfileClick(item);
                }

                break;
            }
            default: {
                final FeedCommentHolder holder = (FeedCommentHolder) this.holder;
                final FeedModel item = (FeedModel) this.item;

                // getContentId() is called twice, for domain and id, so it must return a non-null
                // value.
                holder.onFeedClickListener.onShowContent(item.getFeedAction(), item.getFeedModel(), item.getContentId().getDomain(), item.getContentId().getId(), item.getId());

                break;
            }
        }
    }
}
