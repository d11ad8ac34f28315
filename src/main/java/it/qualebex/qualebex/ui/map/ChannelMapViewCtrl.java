/*
 * Drives the preview card for one map item. show fills the title and description and makes the
 * card visible; hide clears the item and hides the card. Taps on the card's header, body, open and
 * close views go to click listeners that receive this controller. The fragment owning the map
 * implements OnActionListener.
 */
package it.qualebex.qualebex.ui.map;

import android.view.View;
import android.widget.TextView;

import app.ui.listeners.ActionClickListener2;
import app.ui.listeners.NavigationClickListener;
import app.ui.listeners.OptionClickListener;
import it.qualebex.qualebex.R;
import it.qualebex.qualebex.core.models.content.ContentDetails;

/******************************************************************************************
 * The map's preview card of the selected item: header, body, open and close.
 ******************************************************************************************/
public class ChannelMapViewCtrl {

    /**
     * Implemented by ChannelMapFragment, which also owns the map camera.
     */
    public interface OnActionListener {
        /** Shows item on the card; moveCamera also centres the map on it. */
        void loadItem(ContentDetails item, boolean moveCamera);

        /**
         * Called to close the card and drop the selection.
         */
        void onBack();
    }

    public final View cardView;
    public final TextView titleView;
    public final TextView descView;
    public OnActionListener actionListener;
    /**
     * currentItem and contentDetails always hold the same item: both are set in show and both are
     * cleared in hide.
     */
    public ContentDetails currentItem;
    public ContentDetails contentDetails;

    public ChannelMapViewCtrl(View cardView, OnActionListener actionListener) {
        this.cardView = cardView;
        this.actionListener = actionListener;
        titleView = cardView.findViewById(R.id.map_card_title);
        descView = cardView.findViewById(R.id.map_card_desc);
        cardView.findViewById(R.id.map_card_header).setOnClickListener(new OptionClickListener(this, 5));
        cardView.findViewById(R.id.map_card_body).setOnClickListener(new ActionClickListener2(this, 7));
        cardView.findViewById(R.id.map_card_open).setOnClickListener(new app.ui.handlers.DispatchClickListener(this, 7));
        cardView.findViewById(R.id.map_card_close).setOnClickListener(new NavigationClickListener(this, 6));
    }

    /** Shows the item; expanded also shows its description. */
    public void show(ContentDetails item, boolean expanded) {
        currentItem = item;
        contentDetails = item;
        titleView.setText(item.getTitle());
        descView.setText(item.getDescription());
        // A collapsed card keeps the description text set, but hidden.
        descView.setVisibility(expanded ? View.VISIBLE : View.GONE);
        cardView.setVisibility(View.VISIBLE);
    }

    public void hide() {
        currentItem = null;
        contentDetails = null;
        cardView.setVisibility(View.GONE);
    }
}
