/*
 * Flattens the Channels tab's data (news blocks plus the featured and dossier channel lists) into
 * a list of typed rows that RecyclerView reads for counts, view types and binding. Each setter
 * replaces one source and rebuilds every row. build does not notify the RecyclerView, so
 * refreshing the view is left to the caller.
 */
package it.qualebex.qualebex.dataAdapters;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import it.qualebex.qualebex.core.models.BlockChannel;
import it.qualebex.qualebex.core.models.Channel;
import it.qualebex.qualebex.dataHolder.ChannelArticleHolder;
import it.qualebex.qualebex.dataHolder.ChannelDetailHolder;
import it.qualebex.qualebex.dataHolder.ChannelDossierHolder;
import it.qualebex.qualebex.dataHolder.ChannelEventHolder;
import it.qualebex.qualebex.dataHolder.ChannelHeaderHolder;
import it.qualebex.qualebex.dataHolder.ChannelHolder;
import it.qualebex.qualebex.dataHolder.ChannelListHolder;
import it.qualebex.qualebex.dataHolder.ChannelMapHolder;

/******************************************************************************************
 * The Channels tab. Rows, in order: the top news (header), the other news rows, the events and
 * films entries, the map entry, the featured channels, the dossier tiles in pairs, the article
 * channels in pairs, and a last odd article channel as a plain entry.
 ******************************************************************************************/
public class ChannelsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Handed to every holder, and each holder decides which of the two callbacks a tap uses.
     */
    public interface OnChannelClickListener {
        void onChannelClick(Channel channel);

        void onBlockChannelClick(Channel channel);
    }

    /**
     * These are the view types, and each is also the first element of its row. Any type not listed
     * falls to the holder used for ENTRY.
     */
    public static final int HEADER = 0, NEWS = 1, EVENTS = 2, MAP = 3, FEATURED = 4, DOSSIER = 5, ARTICLES = 6, ENTRY = 7;

    public final OnChannelClickListener listener;
    /**
     * The setters replace these lists whole, and none of them may be null, since build iterates
     * all three.
     */
    public List<BlockChannel> blocks = new ArrayList<>();
    public List<Channel> featured = new ArrayList<>();
    public List<Channel> dossiers = new ArrayList<>();
    /** The rows as (type, payload) pairs, rebuilt on each change. */
    public final List<Object[]> rows = new ArrayList<>();

    public ChannelsAdapter(OnChannelClickListener listener) {
        this.listener = listener;
    }

    /** The first channel of the given type, or null. */
    public static Channel getChannel(List<Channel> channels, Channel.ChannelTypes type) {
        if (channels == null) return null;
        // Linear scan, so when several channels share the type the earliest in list order wins.
        for (Channel channel : channels) if (channel.getChannelType() == type) return channel;
        return null;
    }

    public void setData(List<BlockChannel> blocks) {
        this.blocks = blocks;
        build();
    }

    public void setFeatureChannel(List<Channel> featured) {
        this.featured = featured;
        build();
    }

    public void setDossierChannel(List<Channel> dossiers) {
        this.dossiers = dossiers;
        build();
    }

    public void build() {
        rows.clear();
        // Only the first block's channel list feeds the events, map and article rows. Later blocks
        // add only their news rows.
        List<Channel> channels = blocks.isEmpty() ? null : blocks.get(0).getChannels();
        // The first block becomes the HEADER row and every later one a NEWS row, so three blocks
        // give HEADER, NEWS, NEWS.
        for (int i = 0; i < blocks.size(); i++) rows.add(new Object[]{i == 0 ? HEADER : NEWS, blocks.get(i)});
        // One EVENTS row appears if either an events or a films channel exists, and it carries the
        // whole channel list for its holder to search.
        if (getChannel(channels, Channel.ChannelTypes.EVENTS_CHANNEL) != null || getChannel(channels, Channel.ChannelTypes.FILMS_CHANNEL) != null)
            rows.add(new Object[]{EVENTS, channels});
        if (getChannel(channels, Channel.ChannelTypes.MAP_CHANNEL) != null) rows.add(new Object[]{MAP, channels});
        for (Channel channel : featured) rows.add(new Object[]{FEATURED, channel});
        // Dossiers go two per row and the last row may hold one, so five dossiers give rows of 2,
        // 2 and 1. subList is a view, so these rows stay backed by the list that was passed in.
        for (int i = 0; i < dossiers.size(); i += 2) rows.add(new Object[]{DOSSIER, dossiers.subList(i, Math.min(i + 2, dossiers.size()))});
        List<Channel> articles = new ArrayList<>();
        for (int i = 0; channels != null && i < channels.size(); i++)
            if (channels.get(i).getChannelType() == Channel.ChannelTypes.NORMAL_CHANNEL) articles.add(channels.get(i));
        // Articles are paired only while a full pair remains, and an odd last one gets an ENTRY
        // row. Five articles give two ARTICLES rows and one ENTRY row.
        for (int i = 0; i + 1 < articles.size(); i += 2) rows.add(new Object[]{ARTICLES, articles.subList(i, i + 2)});
        if (articles.size() % 2 == 1) rows.add(new Object[]{ENTRY, articles.get(articles.size() - 1)});
    }

    /** The channel a news row belongs to: the one its item names, else the first article channel. */
    public static Channel channelOf(BlockChannel block) {
        // Matches the news item's channel field against channel names. With no match it falls back
        // to the first normal channel, which may be null.
        List<Channel> channels = block.getChannels();
        if (channels == null) return null;
        for (Channel channel : channels)
            if (channel.getName() != null && channel.getName().equals(block.getNews().getChannel())) return channel;
        return getChannel(channels, Channel.ChannelTypes.NORMAL_CHANNEL);
    }

    @Override
    public int getItemViewType(int position) {
        // Unboxes the Integer stored as the row's first element.
        return (int) rows.get(position)[0];
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case HEADER: return new ChannelHeaderHolder(parent, listener);
            case NEWS: return new ChannelHolder(parent, listener);
            case EVENTS: return new ChannelEventHolder(parent, listener);
            case MAP: return new ChannelMapHolder(parent, listener);
            case FEATURED: return new ChannelDetailHolder(parent, listener);
            case DOSSIER: return new ChannelDossierHolder(parent, listener);
            case ARTICLES: return new ChannelArticleHolder(parent, listener);
            default: return new ChannelListHolder(parent, listener);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Object data = rows.get(position)[1];
        // Holders are told apart by instanceof, so branch order matters if one holder class
        // extends another. The last branch takes every remaining holder as a ChannelListHolder.
        // Header and news rows both bind the resolved channel together with the block's news item.
        if (holder instanceof ChannelHeaderHolder) ((ChannelHeaderHolder) holder).bind(channelOf((BlockChannel) data), ((BlockChannel) data).getNews());
        else if (holder instanceof ChannelHolder) ((ChannelHolder) holder).bind(channelOf((BlockChannel) data), ((BlockChannel) data).getNews());
        else if (holder instanceof ChannelEventHolder) ((ChannelEventHolder) holder).bind((List<Channel>) data);
        else if (holder instanceof ChannelMapHolder) ((ChannelMapHolder) holder).bind((List<Channel>) data);
        else if (holder instanceof ChannelDetailHolder) ((ChannelDetailHolder) holder).bind((Channel) data);
        else if (holder instanceof ChannelDossierHolder) ((ChannelDossierHolder) holder).bind((List<Channel>) data);
        else if (holder instanceof ChannelArticleHolder) ((ChannelArticleHolder) holder).bind((List<Channel>) data);
        else ((ChannelListHolder) holder).bind((Channel) data);
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }
}
