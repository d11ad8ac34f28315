/*
 * Shows one channel's title and image in a featured-channel row. The click listener is set once,
 * when the holder is made. Each bind stores the channel in the row's tag, so the row's current
 * channel is kept on the view and not in the listener.
 */
package it.qualebex.qualebex.dataHolder;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.listeners.DialogClickListener;
import it.qualebex.qualebex.R;
import it.qualebex.qualebex.core.models.Channel;
import it.qualebex.qualebex.dataAdapters.ChannelsAdapter;
import it.qualebex.qualebex.utils.ImageLoader;

/******************************************************************************************
 * A featured channel: its image and title; a tap opens it.
 ******************************************************************************************/
public class ChannelDetailHolder extends RecyclerView.ViewHolder {

    public final ChannelsAdapter.OnChannelClickListener channelClickListener;
    public final ImageView imageView;
    public final TextView titleView;

    public ChannelDetailHolder(ViewGroup parent, ChannelsAdapter.OnChannelClickListener channelClickListener) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_channel_detail, parent, false));
        this.channelClickListener = channelClickListener;
        imageView = itemView.findViewById(R.id.channel_image);
        titleView = itemView.findViewById(R.id.channel_name);
        itemView.setOnClickListener(new DialogClickListener(this, 1));
    }

    public void bind(Channel channel) {
        // Replaced on every bind, so the tag always matches the channel on screen.
        itemView.setTag(channel);
        titleView.setText(channel.getTitle());
        // Cleared first, so a recycled row never shows the previous channel's image while loading,
        // or at all when this channel has none.
        imageView.setImageDrawable(null);
        if (channel.getImage() != null) ImageLoader.load(channel.getImage(), imageView);
    }
}
