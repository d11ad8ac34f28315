/*
 * Points a ContentMapHolder's map at a given coordinate once Google Maps delivers it, locking the
 * map into a static preview at zoom 14. The coordinate is also recorded in the holder's shared
 * markerOptions. A null map leads to a toast and nothing else.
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
import it.qualebex.qualebex.dataAdapters.NewContentAdapter;

public final class LatLngMapReadyCallback implements OnMapReadyCallback {
	/**
	 * The single coordinate used both for the marker options and for the camera target.
	 */
	public final LatLng latLng;

	public final NewContentAdapter.ContentMapHolder holder;

	public LatLngMapReadyCallback(NewContentAdapter.ContentMapHolder holder, LatLng latLng) {
		this.holder = holder;
		this.latLng = latLng;
	}

	@Override
	public final void onMapReady(GoogleMap googleMap) {
		// A null map is treated as unavailable, and only the gps_dialog_alert text is shown.
		if (googleMap == null) {
			Toast.makeText(holder.mapView.getContext(), holder.mapView.getContext().getString(R.string.gps_dialog_alert), Toast.LENGTH_SHORT).show();
		} else {
			holder.markerOptions.position(latLng);
			// Static preview: no gestures or map controls
			UiSettings uiSettings = googleMap.getUiSettings();
			uiSettings.setAllGesturesEnabled(false);
			uiSettings.setMyLocationButtonEnabled(false);
			uiSettings.setMapToolbarEnabled(false);
			uiSettings.setZoomControlsEnabled(false);
			uiSettings.setCompassEnabled(false);
			// Zoom 14 matches the fixed-coordinate callback, so both previews show the same scale.
			googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder().target(latLng).zoom(14.0F).build()));
		}
	}
}
