/*
 * Turns a location picker's result into an address on the upload screen. It reads the latitude and
 * longitude extras, reverse-geocodes them to at most one address, and shows that address only when
 * it has a locality. A cancelled result, missing data, a geocoding IOException or an empty list
 * all leave the position view unchanged.
 */
package app.callbacks;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.util.Log;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import it.qualebex.qualebex.ui.fragments.UploadFragment;

import java.io.IOException;
import java.util.List;

public final class LocationPickResultCallback implements ActivityResultCallback {
    public final void onActivityResult(Object object) {
        ActivityResult result = (ActivityResult)object;

        if (result.getResultCode() == Activity.RESULT_OK) {
            Intent data = result.getData();

            if (data != null) {
                // Missing extras default to 0.0, so absent coordinates are geocoded as the point
                // 0,0 instead of being rejected.
                Double latitude = data.getDoubleExtra("activity.loc.picker.latitude", 0.0);
                Double longitude = data.getDoubleExtra("activity.loc.picker.longitude", 0.0);

                List<Address> addresses = null;

                try {
                    addresses = fragment.geocoder.getFromLocation(latitude, longitude, 1);
                } catch (IOException ioe) {
                    // A geocoding failure is only logged at debug level; addresses stays null, so
                    // the check below skips the update.
                    Log.d(fragment.getClass().getSimpleName(),
                            String.format("Failed to get geocode position %s",
                                    ioe.getLocalizedMessage()));
                }

                if (addresses != null && addresses.size() > 0) {
                    Address address = addresses.get(0);
                    if (addresses.get(0).getLocality() != null) {
                        fragment.positionView.setPosition(address);
                    }
                }
            }
        }

    }

    public final UploadFragment fragment;

    public LocationPickResultCallback(UploadFragment fragment) {
        this.fragment = fragment;
    }
}
