/*
 * Turns a tap on a row's map pin into a selection of that row's content type, which goes to the
 * row holder's listener.
 */
package app.ui.markers;

import android.text.InputType;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import it.qualebex.qualebex.dataAdapters.NewProductAdapter;
import it.qualebex.qualebex.dataModels.NewContent;

/**
 * A tap on the pin of the product form's map preview opens the location picker for that row.
 */
public final class MapMarkerClickListener implements GoogleMap.OnMarkerClickListener {
    public final NewProductAdapter.ContentMapHolder holder;

    public MapMarkerClickListener(NewProductAdapter.ContentMapHolder holder) {
        this.holder = holder;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // TYPE_NULL stops the location field from taking typed input while the picker takes over.
        holder.locationField.setInputType(InputType.TYPE_NULL);
        // The row's view tag must hold a NewContent.ContentType, or this cast throws.
        holder.listener.onItemSelected((NewContent.ContentType) holder.itemView.getTag());
        // Returning true consumes the tap, so the map does not also run its default marker
        // behaviour.
        return true;
    }
}
