/*
 * Fills the first row of the channels list with a news item's title, its large landscape image and
 * the name of its channel. The click listener is fixed when the holder is made, and bind puts the
 * channel into the row's tag.
 */
package it.qualebex.qualebex.dataHolder;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.listeners.NavigationClickListener2;
import it.qualebex.qualebex.R;
import it.qualebex.qualebex.core.models.Channel;
import it.qualebex.qualebex.core.models.homeitems.BlockItemNews;
import it.qualebex.qualebex.core.models.content.multimedia.ContentImage;
import it.qualebex.qualebex.dataAdapters.ChannelsAdapter;
import it.qualebex.qualebex.utils.ImageLoader;

/******************************************************************************************
 * The Channels tab's first row: the top news with a large image; a tap opens its channel.
 ******************************************************************************************/
public class ChannelHeaderHolder extends RecyclerView.ViewHolder {

    public final ChannelsAdapter.OnChannelClickListener channelListener;
    public final ImageView imageView;
    public final TextView channelView;
    public final TextView titleView;

    public ChannelHeaderHolder(ViewGroup parent, ChannelsAdapter.OnChannelClickListener channelListener) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_channel_header, parent, false));
        this.channelListener = channelListener;
        imageView = itemView.findViewById(R.id.channel_image);
        channelView = itemView.findViewById(R.id.channel_name);
        titleView = itemView.findViewById(R.id.channel_news_title);
        itemView.setOnClickListener(new NavigationClickListener2(this, 2));
    }

    public void bind(Channel channel, BlockItemNews news) {
        itemView.setTag(channel);
        // channel may be null: the name is then blank, and the tag is set to null as well.
        channelView.setText(channel != null ? channel.getTitle() : "");
        // news must not be null, because its title and image are read without a check.
        titleView.setText(news.getTitle());
        imageView.setImageDrawable(null);
        // The high-quality landscape version is loaded only when the news has an image. The
        // drawable was cleared above, so a recycled row does not keep an old picture.
        if (news.getImage() != null) ImageLoader.load(news.getImage().getLandscape(ContentImage.Quality.HIGH), imageView);
    }
}
