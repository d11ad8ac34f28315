/*
 * Draws a non-interactive profile map once the GoogleMap is ready. It reuses the fragment's
 * markerOptions, moving the marker to the given point, and hands taps to a DispatchingListener
 * with kind 1.
 */
package app.callbacks;

import app.bridge.DispatchingListener;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import it.qualebex.qualebex.ui.fragments.UserProfileFragment;

/**
 * Shows the user's address on the profile map: a fixed preview at zoom 14 with a marker. A tap
 * on the map opens the location picker.
 */
public final class UserLocationMapCallback implements OnMapReadyCallback {

    public final UserProfileFragment fragment;
    public final LatLng latLng;

    public UserLocationMapCallback(UserProfileFragment fragment, LatLng latLng) {
        this.fragment = fragment;
        this.latLng = latLng;
    }

    @Override
    public void onMapReady(GoogleMap map) {
        if (map == null) return;
        // Clearing first removes a marker left by an earlier draw, so only one pin shows after the
        // address changes.
        map.clear();
        // The fragment's single MarkerOptions is changed in place, so after this call its position
        // is this point.
        fragment.markerOptions.position(latLng);
        map.addMarker(fragment.markerOptions);
        UiSettings settings = map.getUiSettings();
        // With gestures and controls off, the camera stays on the address, and only the click
        // listener reacts to touches.
        settings.setAllGesturesEnabled(false);
        settings.setMyLocationButtonEnabled(false);
        settings.setMapToolbarEnabled(false);
        settings.setZoomControlsEnabled(false);
        settings.setCompassEnabled(false);
        map.moveCamera(CameraUpdateFactory.newCameraPosition(
                new CameraPosition.Builder().target(latLng).zoom(14).build()));
        map.setOnMapClickListener(new DispatchingListener(fragment, 1));
    }
}
