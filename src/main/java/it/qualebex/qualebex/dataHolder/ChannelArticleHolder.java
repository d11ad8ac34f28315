/*
 * Binds a pair of channels to the two tiles of item_channel_pair. A tap on the left tile calls the
 * listener with the first channel, and each tile's block button gets a click listener built from
 * the holder and the whole list. The right tile is shown and wired only when the list has a second
 * channel.
 */
package it.qualebex.qualebex.dataHolder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.clicklisteners.ChannelTagClickListener;
import app.clicklisteners.ChannelTagsClickListener;
import app.clicklisteners.ContentFeedClickListener;
import it.qualebex.qualebex.R;
import it.qualebex.qualebex.core.models.Channel;
import it.qualebex.qualebex.dataAdapters.ChannelsAdapter;

/******************************************************************************************
 * Two article-channel tiles side by side, each with a block button; the right one may be empty.
 ******************************************************************************************/
public class ChannelArticleHolder extends RecyclerView.ViewHolder {

    public final ChannelsAdapter.OnChannelClickListener listener;
    public final TextView leftTitle;
    public final TextView rightTitle;
    /**
     * The right tile's container, hidden as a whole when there is no second channel.
     */
    public final View rightTile;

    public ChannelArticleHolder(ViewGroup parent, ChannelsAdapter.OnChannelClickListener listener) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_channel_pair, parent, false));
        this.listener = listener;
        leftTitle = itemView.findViewById(R.id.channel_left_title);
        rightTitle = itemView.findViewById(R.id.channel_right_title);
        rightTile = itemView.findViewById(R.id.channel_right);
    }

    public void bind(List<Channel> channels) {
        // channels must hold at least one item, or get(0) throws here. Items past the second are
        // ignored: a list of three shows only the first two.
        leftTitle.setText(channels.get(0).getTitle());
        itemView.findViewById(R.id.channel_left).setOnClickListener(view -> listener.onChannelClick(channels.get(0)));
        itemView.findViewById(R.id.channel_left_block).setOnClickListener(new ContentFeedClickListener(this, channels, 0));
        // INVISIBLE, unlike GONE, keeps the right tile's space in the layout when there is a
        // single channel.
        rightTile.setVisibility(channels.size() > 1 ? View.VISIBLE : View.INVISIBLE);
        if (channels.size() > 1) {
            rightTitle.setText(channels.get(1).getTitle());
            // The right tile and its block button get listener objects built with the full list,
            // not with the second channel alone.
            rightTile.setOnClickListener(new ChannelTagClickListener(this, channels, 0));
            itemView.findViewById(R.id.channel_right_block).setOnClickListener(new ChannelTagsClickListener(this, channels, 0));
        }
    }
}
