/*
 * Routes a click from a RecyclerView holder to one of two actions chosen by kind. Kind 0 passes a
 * map channel, resolved from a list, to a ChannelMapHolder's listener; any other value shows the
 * profile of a feed item's source user through a FeedCommentHolder. Wrong holder or item types for
 * the kind throw ClassCastException at the cast.
 */
package app.clicklisteners;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import it.qualebex.qualebex.core.models.Channel;
import it.qualebex.qualebex.dataAdapters.ChannelsAdapter;
import it.qualebex.qualebex.dataHolder.ChannelMapHolder;
import it.qualebex.qualebex.dataModels.FeedModel;
import it.qualebex.qualebex.ui.feed.holder.FeedCommentHolder;

import java.util.List;

public final class MapClickListener implements View.OnClickListener {
    // Selects which of the bundled click actions runs.
    private final int kind;

    private final RecyclerView.ViewHolder holder;
    private final Object item;

    public MapClickListener(RecyclerView.ViewHolder holder, Object item, int kind) {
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

                // The channel is looked up by the MAP_CHANNEL type, and whatever getChannel
                // returns is passed on unchecked.
                holder.listener.onChannelClick(ChannelsAdapter.getChannel(item, Channel.ChannelTypes.MAP_CHANNEL));

                break;
            }
            default: {
                final FeedCommentHolder holder = (FeedCommentHolder) this.holder;
                final FeedModel item = (FeedModel) this.item;

                // Reached for any kind other than 0, negative values included.
                holder.onFeedClickListener.onShowProfile(item.getSourceUserId());

                break;
            }
        }
    }
}
