// Stand-in for Google Maps' com.google.android.gms.maps.GoogleMap (Play services maps needs
// Google Play services at run time, which is not here). A plain map object: it keeps its camera,
// markers, padding and UiSettings, and calls the app's listeners. A camera move reports idle on
// the main thread afterwards, as the real map does once the camera stops. The perform* methods
// are what a user's touch would do (marker tap, map tap, my-location button, a drag).
package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnMyLocationButtonClickListener {
        boolean onMyLocationButtonClick();
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private final int[] padding = new int[4];
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(0.0, 0.0), 2.0F);
    private OnMarkerClickListener markerClickListener;
    private OnMapClickListener mapClickListener;
    private OnMyLocationButtonClickListener myLocationButtonClickListener;
    private OnCameraIdleListener cameraIdleListener;

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        markers.add(marker);
        return marker;
    }

    /**
     * The real GoogleMap has no such method; this list is live, so callers see later adds and
     * clears.
     */
    public List<Marker> getMarkers() {
        return markers;
    }

    public void clear() {
        markers.clear();
    }

    public void moveCamera(CameraUpdate update) {
        cameraPosition = update.position;
        handler.post(() -> {
            if (cameraIdleListener != null) {
                cameraIdleListener.onCameraIdle();
            }
        });
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public void setPadding(int left, int top, int right, int bottom) {
        padding[0] = left;
        padding[1] = top;
        padding[2] = right;
        padding[3] = bottom;
    }

    /**
     * The real map has no getPadding; a copy is returned, so callers cannot change the padding
     * through it.
     */
    public int[] getPadding() {
        return padding.clone();
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnMyLocationButtonClickListener(OnMyLocationButtonClickListener listener) {
        myLocationButtonClickListener = listener;
    }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        cameraIdleListener = listener;
    }

    /** A tap on a marker: the listener may consume it, else the camera centres on the marker. */
    public boolean performMarkerClick(Marker marker) {
        if (markerClickListener != null && markerClickListener.onMarkerClick(marker)) {
            return true;
        }
        // Only centres; the real default also opens the marker's info window.
        moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(marker.getPosition(), cameraPosition.zoom)));
        return false;
    }

    /** A tap on the map at a point. */
    public void performMapClick(LatLng latLng) {
        if (mapClickListener != null) {
            mapClickListener.onMapClick(latLng);
        }
    }

    /** A tap on the my-location button; it is there only while enabled in UiSettings. */
    public boolean performMyLocationButtonClick() {
        // Unlike the real map, this does not also need the my-location layer turned on.
        if (!uiSettings.isMyLocationButtonEnabled() || myLocationButtonClickListener == null) {
            return false;
        }
        return myLocationButtonClickListener.onMyLocationButtonClick();
    }

    /** A drag that leaves the camera on target; ignored while scroll gestures are off. */
    public boolean performDrag(LatLng target) {
        if (!uiSettings.isScrollGesturesEnabled()) {
            return false;
        }
        moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(target, cameraPosition.zoom)));
        return true;
    }
}
