package it.qualebex.qualebex.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.tasks.Task;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.ui.map.MapActivity;

import java.util.Arrays;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowGeocoder;

/** The location picker (MapActivity, MapFragment) and the maps and fused-location stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class LocationPickingTest {

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Address address(double lat, double lng, String line) {
        Address a = new Address(Locale.ITALY);
        a.setLatitude(lat);
        a.setLongitude(lng);
        a.setLocality("Roma");
        a.setAddressLine(0, line);
        return a;
    }

    private static MapActivity picker(LatLng start) {
        ActivityController<MapActivity> controller = Robolectric.buildActivity(MapActivity.class,
                MapActivity.intent(RuntimeEnvironment.getApplication(), start)).create();
        ((ShadowGeocoder) Shadow.extract(controller.get().geocoder)).setFromLocation(Arrays.asList(
                address(45.0, 9.0, "Via Dante 1, Milano"), address(45.001, 9.001, "Via Dante 3, Milano")));
        controller.start().resume().visible();
        idle();
        return controller.get();
    }

    @Test
    public void pickerMapHasPinPaddingAndHiddenControls() {
        MapActivity activity = picker(new LatLng(45.0, 9.0));
        GoogleMap map = activity.mapFragment.googleMap;
        assertNotNull(map);
        assertEquals(new LatLng(45.0, 9.0), activity.mapFragment.marker.getPosition());
        int padding = Math.round(8 * activity.getResources().getDisplayMetrics().density);
        assertEquals(padding, map.getPadding()[0]);
        assertFalse(map.getUiSettings().isMyLocationButtonEnabled());
        assertFalse(map.getUiSettings().isCompassEnabled());
        assertFalse(map.getUiSettings().isZoomControlsEnabled());
        assertFalse(map.getUiSettings().isMapToolbarEnabled());
        assertTrue(map.getUiSettings().isScrollGesturesEnabled());
        assertEquals(new LatLng(45.0, 9.0), map.getCameraPosition().target);
    }

    @Test
    public void draggingReportsTheNewCentreWithItsAddress() {
        MapActivity activity = picker(null);
        assertEquals(activity.mapFragment.defaultPosition, activity.selectedLatLng);
        assertTrue(activity.mapFragment.googleMap.performDrag(new LatLng(45.0, 9.0)));
        idle();
        assertEquals(new LatLng(45.0, 9.0), activity.selectedLatLng);
        assertEquals(new LatLng(45.0, 9.0), activity.mapFragment.marker.getPosition());
        assertEquals("Via Dante 1, Milano", activity.addressView.getText().toString());
    }

    @Test
    public void suggestionPicksItsAddressAndSkipsOneIdle() {
        MapActivity activity = picker(new LatLng(45.0, 9.0));
        RecyclerView list = activity.findViewById(R.id.map_suggestions);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1000);
        assertEquals(2, list.getAdapter().getItemCount());
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        idle();
        assertEquals(new LatLng(45.001, 9.001), activity.selectedLatLng);
        assertEquals("Via Dante 3, Milano", activity.addressView.getText().toString());
        assertFalse(activity.mapFragment.skipNextCameraIdle);
    }

    @Test
    public void confirmReturnsAddressAndCoordinatesAndBackGoesBack() {
        MapActivity activity = picker(new LatLng(45.0, 9.0));
        activity.findViewById(R.id.map_confirm).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent data = shadowOf(activity).getResultIntent();
        assertEquals("Via Dante 1, Milano", data.getStringExtra(MapActivity.EXTRA_ADDRESS));
        assertEquals(45.0, data.getDoubleExtra(MapActivity.EXTRA_LATITUDE, 0), 1e-9);
        assertEquals(9.0, data.getDoubleExtra(MapActivity.EXTRA_LONGITUDE, 0), 1e-9);
        assertTrue(activity.isFinishing());

        MapActivity other = picker(null);
        other.findViewById(R.id.map_back).performClick();
        assertTrue(other.isFinishing());
    }

    @Test
    public void mapStandInKeepsStateAndCallsListeners() {
        GoogleMap map = new GoogleMap();
        int[] idles = new int[1];
        map.setOnCameraIdleListener(() -> idles[0]++);
        map.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder().target(new LatLng(1, 2)).zoom(10).build()));
        assertEquals(0, idles[0]);
        idle();
        assertEquals(1, idles[0]);
        assertEquals(10f, map.getCameraPosition().zoom, 0f);
        map.getUiSettings().setAllGesturesEnabled(false);
        assertFalse(map.performDrag(new LatLng(3, 4)));
        assertFalse(map.performMyLocationButtonClick());
        LatLng[] clicked = new LatLng[1];
        map.setOnMapClickListener(p -> clicked[0] = p);
        map.performMapClick(new LatLng(5, 6));
        assertEquals(new LatLng(5, 6), clicked[0]);
        map.addMarker(new MarkerOptions().position(new LatLng(7, 8))).remove();
        assertTrue(map.getMarkers().isEmpty());
        assertEquals(-180.0, new LatLng(0, 180).longitude, 0.0);
    }

    @Test
    public void fusedLocationHandsOnToTheLocationManager() {
        Context context = RuntimeEnvironment.getApplication();
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Task<Location> none = LocationServices.getFusedLocationProviderClient(context).getLastLocation();
        assertTrue(none.isSuccessful());
        assertNull(none.getResult());
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(41.9);
        fix.setLongitude(12.5);
        fix.setTime(1000);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        assertEquals(41.9, LocationServices.getFusedLocationProviderClient(context).getLastLocation().getResult().getLatitude(), 1e-9);
    }
}
