/*
 * Puts a channel's title into a row inflated from item_channel_entry. The tap listener (kind 2) is
 * created once in the constructor, while bind replaces the row's tag on every reuse, so the tag
 * always names the channel bound last.
 */
package it.qualebex.qualebex.dataHolder;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.listeners.MultiClickListener;
import it.qualebex.qualebex.R;
import it.qualebex.qualebex.core.models.Channel;
import it.qualebex.qualebex.dataAdapters.ChannelsAdapter;

/******************************************************************************************
 * A plain channel entry of the list; a tap opens the channel.
 ******************************************************************************************/
public class ChannelListHolder extends RecyclerView.ViewHolder {

    public final ChannelsAdapter.OnChannelClickListener listener;
    public final TextView titleView;

    public ChannelListHolder(ViewGroup parent, ChannelsAdapter.OnChannelClickListener listener) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_channel_entry, parent, false));
        this.listener = listener;
        titleView = itemView.findViewById(R.id.channel_name);
        itemView.setOnClickListener(new MultiClickListener(this, 2));
    }

    public void bind(Channel channel) {
        itemView.setTag(channel);
        // Unlike ChannelHolder, there is no null check here: the channel must not be null because
        // its title is read directly.
        titleView.setText(channel.getTitle());
    }
}
