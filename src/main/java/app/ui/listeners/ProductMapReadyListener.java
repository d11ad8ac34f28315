/*
 * Prepares a locked map preview inside the new-product form once the Google Map is ready. It
 * places a pin marker at a fixed default position, disables all gestures and controls, and centres
 * the camera there at zoom 14. Marker and map taps go to MapMarkerClickListener and
 * MapClickCallback, both built with the same holder, so those listeners handle all interaction. A
 * null map only produces a toast.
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

import app.ui.markers.MapMarkerClickListener;
import it.qualebex.qualebex.R;
import it.qualebex.qualebex.dataAdapters.NewProductAdapter;

public final class ProductMapReadyListener implements OnMapReadyCallback {
    public final NewProductAdapter.ContentMapHolder holder;

    /**
     *
     * @param holder the holder
     */
    public ProductMapReadyListener(NewProductAdapter.ContentMapHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void onMapReady(GoogleMap googleMap) {
        if (googleMap == null) {
            Toast.makeText(holder.mapView.getContext(),
                    holder.mapView.getContext().getString(R.string.gps_dialog_alert), Toast.LENGTH_SHORT).show();
        } else {
            // Default marker position
            LatLng position = new LatLng(Double.parseDouble("41.9028"), Double.parseDouble("12.4964"));
            holder.markerOptions.position(position);
            // The pin icon is set on the options before addMarker runs, so the added marker uses
            // it.
            holder.markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.pin));
            googleMap.addMarker(holder.markerOptions);
            UiSettings uiSettings = googleMap.getUiSettings();
            uiSettings.setAllGesturesEnabled(false);
            uiSettings.setMyLocationButtonEnabled(false);
            uiSettings.setMapToolbarEnabled(false);
            uiSettings.setZoomControlsEnabled(false);
            uiSettings.setCompassEnabled(false);
            googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder().target(position)
                    .zoom(14.0F).build()));
            // The listeners are attached after the camera is placed, and each is given the holder
            // so it can work on the same marker options.
            googleMap.setOnMarkerClickListener(new MapMarkerClickListener(holder));
            googleMap.setOnMapClickListener(new app.bridge.MapClickCallback(holder, 5));
        }
    }
}
