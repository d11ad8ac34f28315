/*
 * Callback for a last-known-location request that stores the position on the channel map fragment
 * and then moves the map there.
 */
package location;

import android.location.Location;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.OnSuccessListener;

import it.qualebex.qualebex.ui.map.ChannelMapFragment;

/******************************************************************************************
 * Moves the channel map to the last known location once it arrives.
 ******************************************************************************************/
public final class LastLocationListener implements OnSuccessListener<Location> {

    public final ChannelMapFragment fragment;

    public LastLocationListener(ChannelMapFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(Location location) {
        // The last known location can be null, for example with no fix yet; the map then stays
        // where it is.
        if (location == null) return;
        // Stored before moving so the fragment keeps the position for later use.
        fragment.currentPosition = new LatLng(location.getLatitude(), location.getLongitude());
        fragment.moveToPosition(fragment.currentPosition);
    }
}
