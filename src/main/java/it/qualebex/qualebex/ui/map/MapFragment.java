/*
 * Wraps a MapView for the location picker. The start position arrives as arguments, the MapView's
 * lifecycle is forwarded by hand, and moveTo centres the map and the pin at zoom 16. Each move
 * sets skipNextCameraIdle first, so the camera handlers can tell app moves from user moves. When
 * the host implements OnNewPositionListener, it is kept to receive new centres.
 */
package it.qualebex.qualebex.ui.map;

import android.content.Context;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.callbacks.MapReadyCallback;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import it.qualebex.qualebex.R;

/**
 * The location picker's map: a pin at the last (or default) position, centred there; when the
 * camera stops after the user moves the map, the new centre goes to onNewPositionListener.
 */
public class MapFragment extends Fragment
{
    public interface OnNewPositionListener
    {
        void onNewPosition(LatLng position);
    }

    /**
     * Arguments are written only for a non-null position; without them lastPosition stays null and
     * the map opens at defaultPosition.
     */
    public static final String ARG_LATITUDE = "map.latitude", ARG_LONGITUDE = "map.longitude";

    public GoogleMap googleMap;
    public final MarkerOptions markerOptions = new MarkerOptions();
    public final LatLng defaultPosition = new LatLng(41.9028, 12.4964);
    public LatLng lastPosition;
    public Marker marker;
    /** Set to skip the camera-idle report of a move the app made itself. */
    public boolean skipNextCameraIdle;
    public OnNewPositionListener onNewPositionListener;
    private MapView mapView;

    public static MapFragment newInstance(LatLng lastPosition)
    {
        MapFragment fragment = new MapFragment();
        if (lastPosition != null) {
            Bundle args = new Bundle();
            args.putDouble(ARG_LATITUDE, lastPosition.latitude);
            args.putDouble(ARG_LONGITUDE, lastPosition.longitude);
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context)
    {
        super.onAttach(context);
        if (context instanceof OnNewPositionListener) onNewPositionListener = (OnNewPositionListener) context;
        if (getArguments() != null) {
            // getDouble returns 0.0 for a missing key, but newInstance always writes both keys
            // together.
            lastPosition = new LatLng(getArguments().getDouble(ARG_LATITUDE), getArguments().getDouble(ARG_LONGITUDE));
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        mapView = (MapView) inflater.inflate(R.layout.fragment_map, container, false);
        // MapView needs its owner's lifecycle calls forwarded: onCreate here, and onResume,
        // onPause and onDestroy below.
        mapView.onCreate(savedInstanceState);
        // Two callbacks are registered on the same map; the second one relies on the googleMap
        // field rather than on its own argument.
        mapView.getMapAsync(new MapReadyCallback(this, requireContext(), 1));
        // moveTo reads the googleMap field, so this initial centring does nothing unless the field
        // is already set when the callback runs. Passing false leaves the idle report of this move
        // enabled.
        mapView.getMapAsync(map -> moveTo(lastPosition != null ? lastPosition : defaultPosition, false));
        return mapView;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onPause()
    {
        mapView.onPause();
        super.onPause();
    }

    @Override
    public void onDestroyView()
    {
        // The MapView is destroyed with the view rather than with the fragment, since it belongs
        // to this view.
        mapView.onDestroy();
        super.onDestroyView();
    }

    /** Centres the map and the pin on position; skipIdle leaves out the camera-idle report. */
    public void moveTo(LatLng position, boolean skipIdle)
    {
        if (googleMap == null) return;
        // The flag is set before moving, so it is already in place when the camera settles.
        skipNextCameraIdle = skipIdle;
        if (marker != null) marker.setPosition(position);
        // moveCamera jumps instantly, and zoom 16 is used for every move.
        googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder().target(position).zoom(16.0F).build()));
    }

    public boolean isGpsEnabled()
    {
        LocationManager manager = (LocationManager) requireContext().getSystemService(Context.LOCATION_SERVICE);
        // Only the GPS provider is checked; network-based location is not considered.
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }
}
