/*
 * Exercises the map location picker as an upload form opens it, with a geocoder that returns two
 * nearby addresses for any lookup. The picker helper builds the activity only up to create and
 * sets those answers. It then finishes the lifecycle and drains the main looper, so the first
 * reverse lookup already sees them. The tests check the map setup, how dragging and picking a
 * suggestion move the pin and the address, and the result handed back on confirm.
 */
package it.qualebex.qualebex.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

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

/** The location picker (MapActivity with MapFragment), as the upload forms start it. */
@RunWith(RobolectricTestRunner.class)
public class LocationPickingTest {

    /**
     * Runs every task queued on the main looper, which delivers camera-idle callbacks and geocoder
     * results.
     */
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
        // Stopping at create leaves the geocoder field open to set up before start and resume
        // trigger the first lookup.
        ActivityController<MapActivity> controller = Robolectric.buildActivity(MapActivity.class,
                MapActivity.intent(RuntimeEnvironment.getApplication(), start)).create();
        ((ShadowGeocoder) Shadow.extract(controller.get().geocoder)).setFromLocation(Arrays.asList(
                address(45.0, 9.0, "Via Dante 1, Milano"), address(45.001, 9.001, "Via Dante 3, Milano")));
        controller.start().resume().visible();
        idle();
        return controller.get();
    }

    @Test
    public void pickerMapHasPinPaddingHiddenControlsAndReportsTheNewCentre() {
        MapActivity activity = picker(null);
        GoogleMap map = activity.mapFragment.googleMap;
        // With no start position the picker falls back to the fragment's default, for both the
        // selection and the marker.
        assertEquals(activity.mapFragment.defaultPosition, activity.selectedLatLng);
        assertEquals(activity.mapFragment.defaultPosition, activity.mapFragment.marker.getPosition());
        // Top padding is 8 dp in pixels: 16 at density 2, 12 at density 1.5.
        assertEquals(Math.round(8 * activity.getResources().getDisplayMetrics().density), map.getPadding()[0]);
        assertFalse(map.getUiSettings().isMyLocationButtonEnabled());
        assertFalse(map.getUiSettings().isCompassEnabled());
        assertFalse(map.getUiSettings().isZoomControlsEnabled());
        assertFalse(map.getUiSettings().isMapToolbarEnabled());
        // Dragging the camera to 45.0, 9.0 must move the selection and the pin there, and the
        // address becomes the first geocoder answer.
        assertTrue(map.performDrag(new LatLng(45.0, 9.0)));
        idle();
        assertEquals(new LatLng(45.0, 9.0), activity.selectedLatLng);
        assertEquals(new LatLng(45.0, 9.0), activity.mapFragment.marker.getPosition());
        assertEquals("Via Dante 1, Milano", activity.addressView.getText().toString());
    }

    @Test
    public void suggestionPicksItsAddressAndSkipsOneIdle() {
        MapActivity activity = picker(new LatLng(45.0, 9.0));
        RecyclerView list = activity.findViewById(R.id.map_suggestions);
        // The list must be measured and laid out before view holders exist for its positions.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1000);
        assertEquals(2, list.getAdapter().getItemCount());
        // The second suggestion is the address at 45.001, 9.001.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        idle();
        assertEquals(new LatLng(45.001, 9.001), activity.selectedLatLng);
        assertEquals("Via Dante 3, Milano", activity.addressView.getText().toString());
        // Once the pick has settled, no camera idle is left flagged to be ignored.
        assertFalse(activity.mapFragment.skipNextCameraIdle);
    }

    @Test
    public void confirmReturnsAddressAndCoordinatesAndBackGoesBack() {
        MapActivity activity = picker(new LatLng(45.0, 9.0));
        activity.findViewById(R.id.map_confirm).performClick();
        // Confirm returns the shown address and the selected coordinates, compared within 1e-9.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent data = shadowOf(activity).getResultIntent();
        assertEquals("Via Dante 1, Milano", data.getStringExtra(MapActivity.EXTRA_ADDRESS));
        assertEquals(45.0, data.getDoubleExtra(MapActivity.EXTRA_LATITUDE, 0), 1e-9);
        assertEquals(9.0, data.getDoubleExtra(MapActivity.EXTRA_LONGITUDE, 0), 1e-9);
        assertTrue(activity.isFinishing());

        // A fresh picker is needed because the first one has already finished.
        MapActivity other = picker(null);
        other.findViewById(R.id.map_back).performClick();
        assertTrue(other.isFinishing());
    }
}
