/*
 * Prepares a map for an event form holder once the map is ready. It places a pin marker at a fixed
 * coordinate, turns off user gestures and on-screen controls, and centres the camera at zoom 14.
 * It then installs marker and map click listeners that both receive the same holder. When no map
 * is delivered it only shows a toast.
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

import app.bridge.ContentMapClickListener;
import app.bridge.MapClickListener;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.dataAdapters.NewEventAdapter;

/**
 * Prepara la mappa con il marker sulla posizione predefinita.
 */
public final class MapReadyCallback implements OnMapReadyCallback {

  /**
   * Supplies the context for the toast, the marker options that are mutated and added, and the
   * object handed to both click listeners.
   */
  public final NewEventAdapter.ContentMapHolder holder;


  public MapReadyCallback(NewEventAdapter.ContentMapHolder holder) {
    this.holder = holder;
  }


  /** {@inheritDoc} **/
  @Override
  public final void onMapReady(GoogleMap mMap) {
    final NewEventAdapter.ContentMapHolder contentMapHolder = holder;
    // mappa non disponibile
    if (mMap == null) {
      // The map view's context provides both the toast and its message string.
      Toast.makeText(contentMapHolder.mapView.getContext(), contentMapHolder.mapView.getContext().getString(R.string.gps_dialog_alert), Toast.LENGTH_SHORT).show();
      return;
    }

    // Fixed coordinates parsed from string literals, so the marker never depends on the device
    // location.
    final double lat = Double.parseDouble("41.9028");
    final double lng = Double.parseDouble("12.4964");
    final LatLng location = new LatLng(lat, lng);
    // The holder's markerOptions is mutated in place, so the holder keeps the last position and
    // icon set here.
    contentMapHolder.markerOptions.position(location);
    contentMapHolder.markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.pin));
    // Each call adds a new marker from the shared options.
    mMap.addMarker(contentMapHolder.markerOptions);

    final UiSettings uiSettings = mMap.getUiSettings();
    // disabilito le interazioni con la mappa
    uiSettings.setAllGesturesEnabled(false);
    // Disabling gestures does not hide the on-screen buttons, so each control is switched off
    // separately.
    uiSettings.setMyLocationButtonEnabled(false);
    uiSettings.setMapToolbarEnabled(false);
    uiSettings.setZoomControlsEnabled(false);
    uiSettings.setCompassEnabled(false);

    final float zoom = 14.0f;
    // moveCamera jumps straight to the target without animation.
    mMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder().target(location).zoom(zoom).build()));
    // Both listeners are built around the same holder, so marker taps and map taps report to one
    // place.
    mMap.setOnMarkerClickListener(new ContentMapClickListener(contentMapHolder));
    mMap.setOnMapClickListener(new MapClickListener(contentMapHolder));
  }
}
