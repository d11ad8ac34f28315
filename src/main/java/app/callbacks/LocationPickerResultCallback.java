/*
 * Consumes the location picker's result for the sign-up profile screen. On an OK result with data,
 * it reads the chosen coordinates and reverse-geocodes them to one address. It stores the
 * address's locality and street parts on the fragment and sets a street warning when a part is
 * missing. It then either shows the address on the map or, when there is no locality, shows a
 * toast and the location hint and hides the map.
 */
package app.callbacks;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.ui.fragments.SignUpProfileFragment;

import java.io.IOException;
import java.util.List;

/**
 * Handles the result of the location picker.
 */
public final class LocationPickerResultCallback implements ActivityResultCallback<ActivityResult> {

    public final SignUpProfileFragment fragment;

    public LocationPickerResultCallback(SignUpProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onActivityResult(ActivityResult result) {
        if (result.getResultCode() == Activity.RESULT_OK) {
            final Intent data = result.getData();
            if (data != null) {
                // Missing extras default to 0, so the coordinates 0,0 are geocoded rather than the
                // result being rejected.
                final double latitude = data.getDoubleExtra("activity.loc.picker.latitude", 0),
                        longitude = data.getDoubleExtra("activity.loc.picker.longitude", 0);


                List<Address> addresses = null;
                // Asks for at most one address. A geocoder IOException is only logged, leaving
                // addresses null, so nothing below runs.
                try {
                    addresses = fragment.geocoder.getFromLocation(latitude, longitude, 1);
                }
                catch (IOException ex) {
                    Log.d(fragment.getClass().getSimpleName(), String.format("Failed to get geocode position %s", ex.getLocalizedMessage()));
                }
                // An empty or null list ends handling without changing any fragment state.
                if (addresses != null && addresses.size() > 0) {
                    Address address = addresses.get(0);
                    if (address != null) {
                        fragment.locality = address.getLocality();
                        fragment.thoroughfare = address.getThoroughfare();
                        fragment.subThoroughfare = address.getSubThoroughfare();

                        // Reset the street warning
                        fragment.streetWarningText.setText("");

                        // A missing street name sets the street warning.
                        if (fragment.thoroughfare == null || fragment.thoroughfare.isEmpty()) {
                            fragment.streetWarningText.setText(fragment.getString(R.string.new_content_street_missing));
                        }
                        // A missing street number is checked after the street name and replaces
                        // its message. With both missing, only the street-number warning shows.
                        if (fragment.subThoroughfare == null || fragment.subThoroughfare.isEmpty()) {
                            fragment.streetWarningText.setText(fragment.getString(R.string.new_content_street_code_missing));
                        }

                        // Locality alone decides whether the map is shown. Missing street parts
                        // only produce the warning.
                        if (fragment.locality != null) {
                            fragment.showAddressOnMap(address);
                        }
                        else {
                            // Without a locality, the hint views are shown, the map is hidden and
                            // the address text is cleared.
                            Toast.makeText(fragment.getContext(), fragment.getString(R.string.new_content_location_missing), Toast.LENGTH_SHORT).show();
                            fragment.locationHint.setVisibility(View.VISIBLE);
                            fragment.locationHintIcon.setVisibility(View.VISIBLE);
                            fragment.locationHintButton.setVisibility(View.VISIBLE);
                            fragment.mapContainer.setVisibility(View.GONE);
                            fragment.addressText.setText("");
                        }
                    }
                }
            }
        }
    }
}
