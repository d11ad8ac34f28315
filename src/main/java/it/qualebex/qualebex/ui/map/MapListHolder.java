/*
 * Row view holder for the channel map list. bind shows an item's title and its event location and
 * keeps the item on contentDetails. The row's click listener receives this holder and the
 * OnClickListener, which ChannelMapFragment implements to select the item.
 */
package it.qualebex.qualebex.ui.map;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.clicklisteners.FeedWizardClickListener;
import it.qualebex.qualebex.R;
import it.qualebex.qualebex.core.models.content.ContentDetails;

/******************************************************************************************
 * A row of the map's list: the item's title and place; a tap hands the item to the listener.
 ******************************************************************************************/
public class MapListHolder extends RecyclerView.ViewHolder {

    public interface OnClickListener {
        void onClick(ContentDetails contentDetails);
    }

    /**
     * Replaced on every bind, so a recycled row always refers to its current item.
     */
    public ContentDetails contentDetails;
    public final TextView titleView;
    public final TextView placeView;

    public MapListHolder(ViewGroup parent, OnClickListener listener) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_map_list, parent, false));
        titleView = itemView.findViewById(R.id.map_item_title);
        placeView = itemView.findViewById(R.id.map_item_place);
        itemView.setOnClickListener(new FeedWizardClickListener(this, listener, 2));
    }

    public void bind(ContentDetails contentDetails) {
        this.contentDetails = contentDetails;
        titleView.setText(contentDetails.getTitle());
        // Items without event info show an empty place.
        placeView.setText(contentDetails.getEventInfo() != null ? contentDetails.getEventInfo().getLocation() : "");
    }
}
