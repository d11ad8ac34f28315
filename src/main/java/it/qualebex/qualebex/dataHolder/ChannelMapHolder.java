/*
 * Inflates the map row from item_channel_map. On each bind it installs a new tap listener carrying
 * the current channel list and kind 0, so the list is captured per bind rather than kept on the
 * holder.
 */
package it.qualebex.qualebex.dataHolder;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.clicklisteners.MapClickListener;
import it.qualebex.qualebex.R;
import it.qualebex.qualebex.core.models.Channel;
import it.qualebex.qualebex.dataAdapters.ChannelsAdapter;

/******************************************************************************************
 * The map entry; a tap opens the map channel of the channels list.
 ******************************************************************************************/
public class ChannelMapHolder extends RecyclerView.ViewHolder {

    public final ChannelsAdapter.OnChannelClickListener listener;

    public ChannelMapHolder(ViewGroup parent, ChannelsAdapter.OnChannelClickListener listener) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_channel_map, parent, false));
        this.listener = listener;
    }

    public void bind(List<Channel> channels) {
        // This replaces the listener from any earlier bind, so a recycled row always acts on the
        // latest list.
        itemView.setOnClickListener(new MapClickListener(this, channels, 0));
    }
}
