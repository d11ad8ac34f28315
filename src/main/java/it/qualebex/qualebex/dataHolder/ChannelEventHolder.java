/*
 * Shows the fixed events and films entries. On every bind, each entry gets a click listener built
 * from the holder and the current channel list, so taps see the list of the latest bind.
 */
package it.qualebex.qualebex.dataHolder;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.clicklisteners.TrailerClickListener;
import app.clicklisteners.VideoSignInClickListener;
import it.qualebex.qualebex.R;
import it.qualebex.qualebex.core.models.Channel;
import it.qualebex.qualebex.dataAdapters.ChannelsAdapter;

/******************************************************************************************
 * The events and films entries; each opens its channel of the channels list.
 ******************************************************************************************/
public class ChannelEventHolder extends RecyclerView.ViewHolder {

    public final ChannelsAdapter.OnChannelClickListener listener;

    public ChannelEventHolder(ViewGroup parent, ChannelsAdapter.OnChannelClickListener listener) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_channel_events, parent, false));
        // Unlike bind, the constructor wires nothing, so the entries do not respond before the
        // first bind.
        this.listener = listener;
    }

    public void bind(List<Channel> channels) {
        itemView.findViewById(R.id.channel_events).setOnClickListener(new VideoSignInClickListener(this, channels, 0));
        itemView.findViewById(R.id.channel_films).setOnClickListener(new TrailerClickListener(this, channels, 0));
    }
}
