/*
 * Sets up the map inside a ContentMapHolder once Google Maps delivers it. It places a pin marker
 * at a fixed coordinate, fixes the camera at zoom 14, and attaches listeners that route marker and
 * map taps back to the holder. The holder's markerOptions is shared state and is updated in place
 * before the marker is added. A null map only produces a toast.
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

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.dataAdapters.NewContentAdapter;

public final class ContentMapReadyCallback implements OnMapReadyCallback {
	public final NewContentAdapter.ContentMapHolder holder;

	public ContentMapReadyCallback(NewContentAdapter.ContentMapHolder holder) {
		this.holder = holder;
	}

	@Override
	public final void onMapReady(GoogleMap googleMap) {
		// A null map is treated as unavailable: only the gps_dialog_alert text is shown, and
		// nothing else is set up.
		if (googleMap == null) {
			Toast.makeText(holder.mapView.getContext(), holder.mapView.getContext().getString(R.string.gps_dialog_alert), Toast.LENGTH_SHORT).show();
		} else {
			// The coordinate is parsed from fixed strings, so every map set up by this callback
			// starts at the same point.
			LatLng position = new LatLng(Double.parseDouble("41.9028"), Double.parseDouble("12.4964"));
			// Position and icon are written to the holder's shared markerOptions before addMarker,
			// which uses the options as they stand at that call.
			holder.markerOptions.position(position);
			holder.markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.pin));
			googleMap.addMarker(holder.markerOptions);
			// Static preview: no gestures or map controls
			UiSettings uiSettings = googleMap.getUiSettings();
			uiSettings.setAllGesturesEnabled(false);
			uiSettings.setMyLocationButtonEnabled(false);
			uiSettings.setMapToolbarEnabled(false);
			uiSettings.setZoomControlsEnabled(false);
			uiSettings.setCompassEnabled(false);
			googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder().target(position).zoom(14.0F).build()));
			// Marker taps go to ContentMapListener with the holder as target, which matches that
			// listener's ContentMapHolder branch; because it returns true, the map's default
			// marker handling is skipped.
			googleMap.setOnMarkerClickListener(new ContentMapListener(holder));
			googleMap.setOnMapClickListener(new ContentMapClickListener(holder));
		}
	}
}
