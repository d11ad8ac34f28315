/*
 * Sets up a Google map once it is ready, in one of two ways chosen by mode. In mode 0 it centres a
 * static preview at zoom 14 on an Address for the sign-up profile screen, with all gestures and
 * on-map controls off. In any other mode it stores the map on a MapFragment and adds a pin marker
 * at the last or default position. It also applies 8 dp of padding, hides most controls, and
 * attaches click and camera-idle listeners.
 */
package app.callbacks;

import android.content.Context;
import android.location.Address;
import android.util.TypedValue;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.bridge.CallbackBridge;
import app.bridge.MapClickCallback;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.ui.fragments.SignUpProfileFragment;
import it.qualebex.qualebex.ui.map.MapFragment;

public final class MapReadyCallback implements OnMapReadyCallback {

    /**
     * Cast to SignUpProfileFragment in mode 0 and to MapFragment otherwise. A mismatch with mode
     * fails with ClassCastException.
     */
    public final Fragment fragment;
    /**
     * An Address in mode 0 and a Context in every other mode, used only to convert the padding.
     */
    public final Object argument;
    // mode==0 : SignUpProfileFragment
    // any other mode : MapFragment
    public final int mode;

    public MapReadyCallback(Fragment fragment, Object argument, int mode) {
        this.mode = mode;
        this.fragment = fragment;
        this.argument = argument;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        switch (mode) {
            case 0: {
                SignUpProfileFragment signUpProfileFragment = (SignUpProfileFragment) fragment;
                Address address = (Address) argument;
                // In mode 0 a null map produces a toast. In the other mode a null map is silently
                // skipped.
                if (googleMap == null) {
                    Toast.makeText(signUpProfileFragment.getContext(), signUpProfileFragment.getContext().getString(R.string.gps_dialog_alert), Toast.LENGTH_SHORT).show();
                } else {
                    // The marker options are only given a position here; the camera is centred on
                    // the same point.
                    LatLng latLng = new LatLng(address.getLatitude(), address.getLongitude());
                    signUpProfileFragment.markerOptions.position(latLng);
                    UiSettings uiSettings = googleMap.getUiSettings();
                    // The preview is fixed, so no user gesture can move or zoom it.
                    uiSettings.setAllGesturesEnabled(false);
                    uiSettings.setMyLocationButtonEnabled(false);
                    uiSettings.setMapToolbarEnabled(false);
                    uiSettings.setZoomControlsEnabled(false);
                    uiSettings.setCompassEnabled(false);

                    CameraPosition cameraPosition = new CameraPosition.Builder()
                            .target(latLng)
                            .zoom(14.0F)
                            .build();
                    googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                }
                break;
            }
            default: {
                MapFragment mapFragment = (MapFragment) fragment;
                Context context = (Context) argument;
                if (googleMap != null) {
                    mapFragment.googleMap = googleMap;

                    // The marker starts at lastPosition when one is set and falls back to
                    // defaultPosition.
                    mapFragment.markerOptions.position(mapFragment.lastPosition == null ? mapFragment.defaultPosition : mapFragment.lastPosition);
                    mapFragment.markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.pin));
                    // The added Marker is kept on the fragment so it can be referenced later.
                    mapFragment.marker = mapFragment.googleMap.addMarker(mapFragment.markerOptions);

                    // The listener is built from the fragment and the value 6.
                    mapFragment.googleMap.setOnMyLocationButtonClickListener(new MapClickCallback(mapFragment, 6));
                    // Converts 8 dp to whole pixels for the current density. For example, density
                    // 2.0 gives 16 and density 1.5 gives 12.
                    int padding = Math.round(TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP,
                            8,
                            context.getResources().getDisplayMetrics()
                    ));
                    mapFragment.googleMap.setPadding(padding, padding, padding, padding);


                    // Unlike mode 0, gestures stay enabled here and only the on-map buttons are
                    // hidden.
                    UiSettings uiSettings = mapFragment.googleMap.getUiSettings();
                    uiSettings.setMyLocationButtonEnabled(false);
                    uiSettings.setMapToolbarEnabled(false);
                    uiSettings.setZoomControlsEnabled(false);
                    uiSettings.setCompassEnabled(false);

                    // CallbackBridge receives each camera-idle event for this fragment.
                    mapFragment.googleMap.setOnCameraIdleListener(new CallbackBridge(mapFragment));
                }
                break;
            }
        }
    }
    
}
