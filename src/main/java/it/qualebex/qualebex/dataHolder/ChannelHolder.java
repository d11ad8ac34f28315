/*
 * Fills a row inflated from item_channel with a channel and one news item: the channel's title,
 * the news title, and the news image loaded at mid landscape quality. The constructor finds the
 * views and sets one tap listener (kind 2) for the life of the holder. bind runs on every reuse
 * and replaces the row's tag with the channel, so the tag always names the channel bound last
 * while the listener stays the same object.
 */
package it.qualebex.qualebex.dataHolder;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.listeners.ShortcutClickListener;
import it.qualebex.qualebex.R;
import it.qualebex.qualebex.core.models.Channel;
import it.qualebex.qualebex.core.models.homeitems.BlockItemNews;
import it.qualebex.qualebex.core.models.content.multimedia.ContentImage;
import it.qualebex.qualebex.dataAdapters.ChannelsAdapter;
import it.qualebex.qualebex.utils.ImageLoader;

/******************************************************************************************
 * A channel row with its latest news; a tap opens its channel.
 ******************************************************************************************/
public class ChannelHolder extends RecyclerView.ViewHolder {

    public final ChannelsAdapter.OnChannelClickListener channelListener;
    public final ImageView imageView;
    public final TextView channelView;
    public final TextView titleView;

    public ChannelHolder(ViewGroup parent, ChannelsAdapter.OnChannelClickListener channelListener) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_channel, parent, false));
        this.channelListener = channelListener;
        imageView = itemView.findViewById(R.id.channel_image);
        channelView = itemView.findViewById(R.id.channel_name);
        titleView = itemView.findViewById(R.id.channel_news_title);
        itemView.setOnClickListener(new ShortcutClickListener(this, 2));
    }

    public void bind(Channel channel, BlockItemNews news) {
        itemView.setTag(channel);
        // A null channel leaves the channel name blank. The news item is read without a check, so
        // it must not be null.
        channelView.setText(channel != null ? channel.getTitle() : "");
        titleView.setText(news.getTitle());
        // Cleared first so a recycled row never keeps the previous item's picture, whether or not
        // this news item has an image.
        imageView.setImageDrawable(null);
        if (news.getImage() != null) ImageLoader.load(news.getImage().getLandscape(ContentImage.Quality.MID), imageView);
    }
}
