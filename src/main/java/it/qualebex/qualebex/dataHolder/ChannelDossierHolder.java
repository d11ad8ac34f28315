/*
 * Binds a pair of dossier channels to the two tiles of item_channel_pair: each tile takes the
 * content URL of its own dossier, and each block button takes the whole list. The bound list is
 * kept in shown, so setDossierUrl can later copy the name and title of the dossier whose URL was
 * tapped onto another channel. bind must therefore run before setDossierUrl.
 */
package it.qualebex.qualebex.dataHolder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.clicklisteners.AuthorActionClickListener;
import app.clicklisteners.BlockActionClickListener;
import app.clicklisteners.ItemActionClickListener;
import it.qualebex.qualebex.R;
import it.qualebex.qualebex.core.models.ApiURL;
import it.qualebex.qualebex.core.models.Channel;
import it.qualebex.qualebex.dataAdapters.ChannelsAdapter;

/******************************************************************************************
 * Two dossier tiles side by side, each with a block button; a tap opens the dossier's list.
 ******************************************************************************************/
public class ChannelDossierHolder extends RecyclerView.ViewHolder {

    public final ChannelsAdapter.OnChannelClickListener listener;
    public final TextView leftTitle;
    public final TextView rightTitle;
    public final View rightTile;

    public ChannelDossierHolder(ViewGroup parent, ChannelsAdapter.OnChannelClickListener listener) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_channel_pair, parent, false));
        this.listener = listener;
        leftTitle = itemView.findViewById(R.id.channel_left_title);
        rightTitle = itemView.findViewById(R.id.channel_right_title);
        rightTile = itemView.findViewById(R.id.channel_right);
    }

    /** Gives the dossier channel the tapped dossier's list and names. */
    public void setDossierUrl(Channel channel, ApiURL url) {
        // The URL is set even when no shown dossier matches; name and title then stay unchanged.
        channel.setContentUrl(url);
        for (Channel dossier : shown) {
            // Compares by reference, so a match needs the same ApiURL object that bind handed out,
            // not an equal one. If several match, the last one wins.
            if (dossier.getContentUrl() == url) {
                channel.setName(dossier.getName());
                channel.setTitle(dossier.getTitle());
            }
        }
    }

    /**
     * Null until the first bind; each rebind replaces it with the new pair's list.
     */
    public List<Channel> shown;

    public void bind(List<Channel> channels) {
        shown = channels;
        leftTitle.setText(channels.get(0).getTitle());
        // Each tile's listener holds that dossier's own content URL, taken at bind time.
        itemView.findViewById(R.id.channel_left).setOnClickListener(new ItemActionClickListener(this, channels.get(0).getContentUrl(), 0));
        itemView.findViewById(R.id.channel_left_block).setOnClickListener(new BlockActionClickListener(this, channels, 0));
        // INVISIBLE keeps the right tile's space when the list has a single dossier. The list must
        // not be empty, or get(0) above throws.
        rightTile.setVisibility(channels.size() > 1 ? View.VISIBLE : View.INVISIBLE);
        if (channels.size() > 1) {
            rightTitle.setText(channels.get(1).getTitle());
            rightTile.setOnClickListener(new ItemActionClickListener(this, channels.get(1).getContentUrl(), 0));
            itemView.findViewById(R.id.channel_right_block).setOnClickListener(new AuthorActionClickListener(this, channels, 0));
        }
    }
}
