package it.qualebex.qualebex.core.models;

import java.util.List;

import it.qualebex.qualebex.core.models.homeitems.BlockItemNews;

/******************************************************************************************
 * A row of the Channels tab: the first news item of a block with the channels list.
 ******************************************************************************************/
public class BlockChannel {

    public final BlockItemNews news;
    public final List<Channel> channels;

    public BlockChannel(BlockItemNews news, List<Channel> channels) {
        this.news = news;
        this.channels = channels;
    }

    public BlockItemNews getNews() { return news; }

    public List<Channel> getChannels() { return channels; }
}
