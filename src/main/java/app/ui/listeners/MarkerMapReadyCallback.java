/*
 * Centres a non-interactive map on a given position for an event form holder once the map is
 * ready, at zoom 14. It writes that position into the holder's marker options and disables
 * gestures and on-screen controls. When no map is delivered it only shows a toast.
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
import it.qualebex.qualebex.dataAdapters.NewEventAdapter;

/**
 * Centra la mappa sulla posizione indicata.
 */
public final class MarkerMapReadyCallback implements OnMapReadyCallback {

  /**
   * Gives the toast context and the shared marker options written by onMapReady.
   */
  public final NewEventAdapter.ContentMapHolder holder;
  /**
   * Used both for the marker options and as the camera target.
   */
  public final LatLng position;


  public MarkerMapReadyCallback(NewEventAdapter.ContentMapHolder holder, LatLng position) {
    this.holder = holder;
    this.position = position;
  }


  /** {@inheritDoc} **/
  @Override
  public final void onMapReady(GoogleMap mMap) {
    final NewEventAdapter.ContentMapHolder contentMapHolder = holder;
    final LatLng latLng = position;
    // mappa non disponibile
    if (mMap == null) {
      Toast.makeText(contentMapHolder.mapView.getContext(), contentMapHolder.mapView.getContext().getString(R.string.gps_dialog_alert), Toast.LENGTH_SHORT).show();
      return;
    }

    // Stores the position in the holder's shared marker options, which stay mutated after this
    // call.
    contentMapHolder.markerOptions.position(latLng);

    final UiSettings uiSettings = mMap.getUiSettings();
    // disabilito le interazioni con la mappa
    uiSettings.setAllGesturesEnabled(false);
    // Gestures and each on-screen control are turned off one by one.
    uiSettings.setMyLocationButtonEnabled(false);
    uiSettings.setMapToolbarEnabled(false);
    uiSettings.setZoomControlsEnabled(false);
    uiSettings.setCompassEnabled(false);

    final float zoom = 14.0f;
    // Jumps the camera to the given position without animation.
    mMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder().target(latLng).zoom(zoom).build()));
  }
}
