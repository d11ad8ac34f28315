/*
 * Turns a tap on a form row's map preview, or on its pin, into a location pick for that same row.
 * The location field loses its keyboard input type, and the row's form listener gets the row's
 * content type, read from the item view's tag. The holder is kept as Object so that one class
 * serves both the content adapter's holders and the event adapter's holders. The two constructors
 * are the only way to set it, so onMapClick's else branch always gets an event holder.
 */
package app.bridge;

import android.text.InputType;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import it.qualebex.qualebex.dataAdapters.NewContentAdapter;
import it.qualebex.qualebex.dataAdapters.NewEventAdapter;
import it.qualebex.qualebex.dataModels.NewContent;

/**
 * A tap on the map preview, or on its pin, of the content or event form opens the location
 * picker for that row.
 */
public class ContentMapClickListener implements GoogleMap.OnMarkerClickListener, GoogleMap.OnMapClickListener {
    public final Object holder;

    public ContentMapClickListener(NewContentAdapter.ContentMapHolder holder) {
        this.holder = holder;
    }

    public ContentMapClickListener(NewEventAdapter.ContentMapHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onMapClick(LatLng latLng) {
        if (holder instanceof NewContentAdapter.ContentMapHolder) {
            NewContentAdapter.ContentMapHolder mapHolder = (NewContentAdapter.ContentMapHolder) holder;
            mapHolder.locationInput.setInputType(InputType.TYPE_NULL);
            mapHolder.formListener.onItemSelected((NewContent.ContentType) mapHolder.itemView.getTag());
        } else {
            NewEventAdapter.ContentMapHolder mapHolder = (NewEventAdapter.ContentMapHolder) holder;
            mapHolder.locationInput.setInputType(InputType.TYPE_NULL);
            mapHolder.formListener.onItemSelected((NewContent.ContentType) mapHolder.itemView.getTag());
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        onMapClick(marker.getPosition());
        // Returning true consumes the marker click, so the map's default marker handling does not
        // run on top of the pick.
        return true;
    }
}
