/*
 * One listener object serves three map roles, picked by the kind passed at construction. The owner
 * and the kind stay fixed for the object's life. Map taps and pin taps both go through onMapClick,
 * which treats kind 4 as a discussion row and every other kind as a product row. The my-location
 * button casts the owner to MapFragment.
 */
package app.bridge;

import android.text.InputType;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import it.qualebex.qualebex.dataAdapters.NewDiscussionAdapter;
import it.qualebex.qualebex.dataAdapters.NewProductAdapter;
import it.qualebex.qualebex.dataModels.NewContent;
import it.qualebex.qualebex.ui.map.MapFragment;

/**
 * Map taps on the upload forms' map previews, and the picker map's my-location button. kind 4:
 * owner is a NewDiscussionAdapter.ContentMapHolder, kind 5 a NewProductAdapter.ContentMapHolder
 * (a tap on the preview or its pin opens the location picker); kind 6 a MapFragment.
 */
public final class MapClickCallback implements GoogleMap.OnMapClickListener, GoogleMap.OnMarkerClickListener,
        GoogleMap.OnMyLocationButtonClickListener {
    public final Object owner;
    public final int kind;

    public MapClickCallback(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void onMapClick(LatLng latLng) {
        if (kind == 4) {
            NewDiscussionAdapter.ContentMapHolder holder = (NewDiscussionAdapter.ContentMapHolder) owner;
            // Setting TYPE_NULL leaves the address field without a keyboard input type before the
            // row's listener opens the picker.
            holder.addressInput.setInputType(InputType.TYPE_NULL);
            holder.listener.onItemSelected((NewContent.ContentType) holder.itemView.getTag());
        } else {
            NewProductAdapter.ContentMapHolder holder = (NewProductAdapter.ContentMapHolder) owner;
            holder.locationField.setInputType(InputType.TYPE_NULL);
            holder.listener.onItemSelected((NewContent.ContentType) holder.itemView.getTag());
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        onMapClick(marker.getPosition());
        // True consumes the click, so the map skips its default marker handling and only the pick
        // happens.
        return true;
    }

    @Override
    public boolean onMyLocationButtonClick() {
        // false lets the map go to the user's location, which it can only with GPS on.
        return !((MapFragment) owner).isGpsEnabled();
    }
}
