/*
 * Sets up a ready map as a fixed, non-interactive preview for a discussion-content map holder. It
 * places the holder's marker, with a pin icon, at a coordinate parsed from string literals, turns
 * off gestures and on-screen controls, and centres the camera there at zoom 14. Marker taps and
 * map taps both go to a MapClickCallback built with the holder and kind 4. If no map is delivered,
 * it only shows a short alert toast.
 */
package app.ui.listeners;

import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import app.bridge.MapClickCallback;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.dataAdapters.NewDiscussionAdapter;

/**
 * Implements a {@link OnMapReadyCallback} object.
 */
public final class DefaultLocationMapCallback implements OnMapReadyCallback {

    /**
     * Supplies both the map view, whose context the toast uses, and the marker options that are
     * positioned and added.
     */
    public final NewDiscussionAdapter.ContentMapHolder holder;

    public DefaultLocationMapCallback(final NewDiscussionAdapter.ContentMapHolder holder) {
        this.holder = holder;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onMapReady(final GoogleMap map) {
        // With a null map, nothing is configured; the toast text comes from the gps_dialog_alert
        // string.
        if(map == null) {
            Toast.makeText(
                holder.mapView.getContext(),
                holder.mapView.getContext().getString(R.string.gps_dialog_alert),
                Toast.LENGTH_SHORT
            ).show();
        }
        else {
            final LatLng latLng = new LatLng(
                Double.parseDouble("41.9028"),
                Double.parseDouble("12.4964")
            );
            // The holder's marker options are changed in place, so anything else reading
            // holder.markerOptions later sees this position and icon.
            holder.markerOptions.position(latLng);
            holder.markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.pin));
            map.addMarker(holder.markerOptions);
            final UiSettings settings = map.getUiSettings();
            // With gestures off the map cannot be panned or zoomed, but taps still reach the click
            // listeners set below.
            settings.setAllGesturesEnabled(false);
            settings.setMyLocationButtonEnabled(false);
            settings.setMapToolbarEnabled(false);
            settings.setZoomControlsEnabled(false);
            settings.setCompassEnabled(false);
            map.moveCamera(
                CameraUpdateFactory.newCameraPosition(
                    new CameraPosition.Builder()
                        .target(latLng)
                        .zoom(14)
                        .build()
                )
            );
            // Each listener gets its own MapClickCallback instance, both built from the same
            // holder and kind 4.
            map.setOnMarkerClickListener(
                new MapClickCallback(holder, 4)
            );
            map.setOnMapClickListener(
                new MapClickCallback(holder, 4)
            );
        }
    }

}
