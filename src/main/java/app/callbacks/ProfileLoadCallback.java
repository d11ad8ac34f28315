/*
 * Fills the user profile screen from a loaded profile JSON object. On success it applies the
 * read-only field list and stores the parsed user model on the fragment. It then writes the names,
 * address and map, year, switches, gender and biography, and finally either the avatar image or
 * the initials badge. On failure it shows the error and closes the hosting activity.
 */
package app.callbacks;

import android.view.View;
import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.dataModels.UserModel;
import it.qualebex.qualebex.ui.activities.ProfileActivity;
import it.qualebex.qualebex.ui.fragments.UserProfileFragment;
import it.qualebex.qualebex.ui.views.ImageViewWithMask;
import it.qualebex.qualebex.utils.ImageLoader;
import it.qualebex.network.CoreController;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ProfileLoadCallback implements CoreController.ParsedResponse {
    public final UserProfileFragment profileFragment;

    public ProfileLoadCallback(final UserProfileFragment fragment) {
        this.profileFragment = fragment;
    }

    @Override
    public void onError(String error) {
        profileFragment.showLoading(false);
        // getContext() and getActivity() are null once the fragment is detached, so the toast and
        // finish are skipped then.
        if (profileFragment.getContext() != null) Toast.makeText(profileFragment.getContext(), error, Toast.LENGTH_SHORT).show();
        if (profileFragment.getActivity() != null) {
            profileFragment.getActivity().finish();
        }
    }

    @Override
    public void onSuccess(Object response) {
        JSONObject result = (JSONObject) response;
        profileFragment.showLoading(false);

        ArrayList<String> readOnlyFields = new ArrayList<>();
        // A missing or malformed read_only_fields array skips applyReadOnlyFields entirely instead
        // of applying a partial list.
        try {
            JSONArray arr = result.getJSONArray("read_only_fields");
            for (int i = 0; i < arr.length(); i++) {
                readOnlyFields.add(String.valueOf(arr.get(i)));
            }
            UserProfileFragment.applyReadOnlyFields(profileFragment, readOnlyFields);
        } catch (JSONException ignored) {
        }

        final UserModel user = UserModel.fromJson(result.toString());
        // userModel is set before the name inputs are filled, so any attached name watchers fired
        // by setText compare against the loaded values and set flags 7 and 8 to false.
        // showLastName is updated only later, so any initials those watchers compute are replaced
        // or hidden further down.
        profileFragment.userModel = user;
        profileFragment.userNameText.setText(user.getUserName());
        profileFragment.firstNameInput.setText(user.getFirstName());
        profileFragment.lastNameInput.setText(user.getLastName());

        boolean isAddressPresent = true;
        // An address counts as present only when city, street, street number and province are all
        // non-null and non-empty.
        if(user.getCity() == null || user.getCity().isEmpty() ||
                user.getAddress() == null || user.getAddress().isEmpty() ||
                user.getStreetNumber() == null || user.getStreetNumber().isEmpty() ||
                user.getProvince() == null || user.getProvince().isEmpty()){
            isAddressPresent = false;
        }

        if(!isAddressPresent){
            profileFragment.mapLayout.setVisibility(View.GONE);
            profileFragment.noAddressView.setVisibility(View.VISIBLE);
            profileFragment.addAddressView.setVisibility(View.VISIBLE);
            profileFragment.addressText.setText("");
            profileFragment.hasAddress = false;
            // Only a ProfileActivity host is asked to open the edit-address dialog. Other hosts
            // just show the empty-address views.
            if (profileFragment.getActivity() instanceof ProfileActivity) {
                ((ProfileActivity) profileFragment.getActivity()).showEditAddressDialog();
            }
        } else {
            try{
                // A null GPS object or a coordinate that is not a number throws here and lands in
                // the catch. The catch shows the no-address views but, unlike the missing-address
                // branch, neither clears hasAddress nor opens the dialog.
                LatLng latLng = new LatLng(Double.parseDouble(user.getGps().getLatitude()), Double.parseDouble(user.getGps().getLongitude()));
                profileFragment.noAddressView.setVisibility(View.GONE);
                profileFragment.addAddressView.setVisibility(View.GONE);
                profileFragment.mapLayout.setVisibility(View.VISIBLE);
                profileFragment.mapView.getMapAsync(new UserLocationMapCallback(profileFragment, latLng));

                profileFragment.mapLayout.setVisibility(View.VISIBLE);
                profileFragment.noAddressView.setVisibility(View.GONE);
                profileFragment.addAddressView.setVisibility(View.GONE);

                profileFragment.city = user.getCity();
                profileFragment.address = user.getAddress();
                profileFragment.streetNumber = user.getStreetNumber();
                // With address "A", number "12", city "C" and province "P", the label reads "A 12
                // C (P)".
                profileFragment.addressText.setText(
                        String.format("%s %s %s (%s)", user.getAddress(), user.getStreetNumber(), user.getCity(), user.getProvince())
                );
            }
            catch (Exception e){
                profileFragment.mapLayout.setVisibility(View.GONE);
                profileFragment.noAddressView.setVisibility(View.VISIBLE);
                profileFragment.addAddressView.setVisibility(View.VISIBLE);
                profileFragment.addressText.setText("");
            }
        }

        String profileYear = user.getYear();
        // A year of "0" is shown as an empty field.
        profileFragment.yearInput.setText(profileYear.equals("0") ? "" : profileYear);
        profileFragment.showLastNameSwitch.setChecked(user.isShowLastName());
        profileFragment.showYearSwitch.setChecked(user.isShowYear());
        profileFragment.hideZoneSwitch.setChecked(user.isHideZone());
        // Gender codes "0", "m" and "f" map case-insensitively to spinner positions 0, 1 and 2.
        // Any other code leaves the selection unchanged but is still stored.
        if (user.getGender().equalsIgnoreCase("0")) {
            profileFragment.genderSpinner.setSelection(0);
        } else if (user.getGender().equalsIgnoreCase("m")) {
            profileFragment.genderSpinner.setSelection(1);
        } else if (user.getGender().equalsIgnoreCase("f")) {
            profileFragment.genderSpinner.setSelection(2);
        }
        profileFragment.gender = user.getGender();

        profileFragment.hasPassword = user.isHasPassword();
        profileFragment.showLastName = user.isShowLastName();

        profileFragment.biographyInput.setText(user.getBiography());

        if (user.isHasImage()) {
            ImageLoader.loadUrlWithMask(user.getImage(), R.drawable.placeholder_mask_80, R.drawable.default_user, (ImageViewWithMask) profileFragment.avatarImage);
            profileFragment.initialsText.setVisibility(View.GONE);
        } else if (user.getFirstName() != null && user.getLastName() != null) {
            String initials = "";
            try {
                // Unlike the watchers, this does not trim. "ann" and "bo" give "AB", or "A" when
                // the last name is hidden. An empty first name, or an empty last name while shown,
                // throws and leaves the badge blank.
                initials = String.valueOf(user.getFirstName().toUpperCase().charAt(0)) +
                        (profileFragment.showLastName ? user.getLastName().toUpperCase().charAt(0) : "");
            } catch (Exception ignored) {
            }
            profileFragment.initialsText.setText(initials);
            profileFragment.initialsText.setVisibility(View.VISIBLE);
        }
    }
}
