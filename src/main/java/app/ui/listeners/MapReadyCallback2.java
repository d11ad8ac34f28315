/*
 * Turns a ready map into a static preview in one of two modes chosen by kind. Kind 0 treats holder
 * as a discussion-content map holder and value as a LatLng. Every other kind treats holder as a
 * user profile fragment and value as an Address, whose latitude and longitude give the point. In
 * both modes a null map only shows a short toast. Otherwise the holder's marker options get the
 * position, gestures and controls are turned off, and the camera jumps to the point at zoom 14. No
 * marker is added and no click listener is set here.
 */
package app.ui.listeners;

import android.location.Address;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.dataAdapters.NewDiscussionAdapter;
import it.qualebex.qualebex.ui.fragments.UserProfileFragment;

/**
 * This class implements a generic {@link OnMapReadyCallback} object.
 */
public final class MapReadyCallback2 implements OnMapReadyCallback {

    /**
     * 0 selects the content-holder and LatLng mode; any other value, negative ones included,
     * selects the profile-fragment and Address mode.
     */
    public final int kind;
    /**
     * Typed as Object and cast in onMapReady, so the caller must pass a type that matches kind or
     * a ClassCastException is thrown when the map becomes ready.
     */
    public final Object holder;
    /**
     * Must pair with holder and kind: a LatLng for kind 0, an Address otherwise.
     */
    public final Object value;

    public MapReadyCallback2(final Object holder, final Object value, final int kind) {
        this.kind   = kind;
        this.holder = holder;
        this.value  = value;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onMapReady(final GoogleMap map) {
        switch (kind) {
            case(0) -> {
                // Both casts run before the null-map check, so a mismatched holder or value fails
                // even when no map arrives.
                final NewDiscussionAdapter.ContentMapHolder mapHolder = (NewDiscussionAdapter.ContentMapHolder) holder;
                final LatLng latLng = (LatLng) value;
                if(map == null) {
                    Toast.makeText(
                        mapHolder.mapView.getContext(),
                        mapHolder.mapView.getContext().getString(R.string.gps_dialog_alert),
                        Toast.LENGTH_SHORT
                    ).show();
                }
                else {
                    // Only the position is stored on the shared marker options; no icon is set and
                    // the marker is not added to the map in this branch.
                    mapHolder.markerOptions.position(latLng);
                    final UiSettings settings = map.getUiSettings();
                    settings.setAllGesturesEnabled(false);
                    settings.setMyLocationButtonEnabled(false);
                    settings.setMapToolbarEnabled(false);
                    settings.setZoomControlsEnabled(false);
                    settings.setCompassEnabled(false);
                    map.moveCamera(CameraUpdateFactory.
                        newCameraPosition(
                            new CameraPosition.Builder()
                                .target(latLng)
                                .zoom(14)
                                .build()
                        )
                    );
                }
            }

            // Covers every kind except 0.
            default -> {
                final UserProfileFragment fragment = (UserProfileFragment) holder;
                final Address address = (Address) value;
                if(map == null) {
                    Toast.makeText(
                        fragment.getContext(),
                        fragment.getContext().getString(R.string.gps_dialog_alert),
                        Toast.LENGTH_SHORT
                    ).show();
                }
                else {
                    // The Address is read only when a map exists; its latitude and longitude
                    // become the single point used for both the marker options and the camera
                    // target.
                    final LatLng latLng = new LatLng(address.getLatitude(), address.getLongitude());
                    fragment.markerOptions.position(latLng);
                    final UiSettings settings = map.getUiSettings();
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
                }
            }

        }
    }

}
