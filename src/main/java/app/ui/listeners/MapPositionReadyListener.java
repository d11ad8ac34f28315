/*
 * Sets up a fixed, non-interactive map preview centred on a given position once the Google Map is
 * ready. The position is written into the holder's marker options, and the camera jumps straight
 * there at zoom 14 without animation. If no map is delivered, a short toast is shown and nothing
 * else changes.
 */
package app.ui.listeners;

import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.dataAdapters.NewProductAdapter;

public final class MapPositionReadyListener implements OnMapReadyCallback {
    public final NewProductAdapter.ContentMapHolder holder;
    public final LatLng position;

    /**
     *
     * @param holder the holder
     * @param position the position
     */
    public MapPositionReadyListener(NewProductAdapter.ContentMapHolder holder, LatLng position) {
        this.holder = holder;
        this.position = position;
    }

    @Override
    public final void onMapReady(GoogleMap googleMap) {
        if (googleMap == null) {
            Toast.makeText(holder.mapView.getContext(),
                    holder.mapView.getContext().getString(R.string.gps_dialog_alert), Toast.LENGTH_SHORT).show();
        } else {
            // Only the holder's marker options are updated; this method adds no marker to the map
            // itself.
            holder.markerOptions.position(position);
            UiSettings uiSettings = googleMap.getUiSettings();
            // Every gesture and control is switched off so the map acts as a still picture inside
            // the row.
            uiSettings.setAllGesturesEnabled(false);
            uiSettings.setMyLocationButtonEnabled(false);
            uiSettings.setMapToolbarEnabled(false);
            uiSettings.setZoomControlsEnabled(false);
            uiSettings.setCompassEnabled(false);
            googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder().target(position)
                    .zoom(14.0F).build()));
        }
    }
}
