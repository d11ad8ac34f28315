/*
 * Profile editing is driven by a flag array: every edit sets a slot in changedFields and calls
 * updateChangedFields, and the confirm button is enabled while any slot is true. onCreateView
 * wires the views and listeners, covers the form with the loading overlay and asks UserController
 * for the profile through ProfileLoadCallback. Addresses from GPS or the map picker both pass
 * through setAddress, which geocodes the point, fills the address fields and the map preview and
 * flags ADDRESS; avatars and picked images come back through onActivityResult. getUserData
 * collects the fields to send, and onProfileUpdated or onProfileUpdateError end a save.
 */
package it.qualebex.qualebex.ui.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;

import app.bridge.DispatchingListener;
import app.callbacks.BirthDateSetListener;
import app.callbacks.FirstNameWatcher;
import app.callbacks.LastNameWatcher;
import app.callbacks.ProfileLoadCallback;
import app.callbacks.UserProfileTouchListener;
import app.ui.handlers.ContentClickListener;
import app.ui.listeners.ActionClickListener3;
import app.ui.listeners.MapReadyCallback2;
import app.ui.listeners.OptionClickListener2;
import app.ui.listeners.ProfileClickListener2;
import app.ui.listeners.ShortcutClickListener;

import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.MarkerOptions;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.dataControllers.UserController;
import it.qualebex.qualebex.dataModels.UserModel;
import it.qualebex.qualebex.ui.activities.PermissionsActivity;
import it.qualebex.qualebex.ui.activities.ProfileActivity;
import it.qualebex.qualebex.ui.listener.PermissionRequestListener;
import it.qualebex.qualebex.ui.map.MapActivity;
import it.qualebex.qualebex.utils.CityHelper;
import it.qualebex.qualebex.utils.FilePicker;
import it.qualebex.qualebex.utils.ImageLoader;
import it.qualebex.network.uielements.CoreFragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Edits the signed-in user's profile inside ProfileActivity: names with the initials badge,
 * birth year, gender, biography, the three privacy switches, the address (map preview, GPS or
 * map picker) and the avatar. Save sends only a changed profile; "delete account" opens its
 * screen.
 */
public class UserProfileFragment extends CoreFragment
{
    /**
     * Request codes matched in onActivityResult; any other code goes to filePicker when one
     * exists.
     */
    public static final int REQUEST_AVATAR = 103;
    public static final int REQUEST_LOCATION = 104;

    /** Flags of the changed fields; Save is enabled while any is set. */
    public static final int SHOW_LAST_NAME = 0, SHOW_YEAR = 1, HIDE_ZONE = 2, GENDER = 3, BIOGRAPHY = 4,
            YEAR = 5, ADDRESS = 6, FIRST_NAME = 7, LAST_NAME = 8, IMAGE = 9;
    /**
     * Ten slots, one per constant from 0 to 9; a new flag needs a larger array.
     */
    public final boolean[] changedFields = new boolean[10];

    /**
     * Gender codes by spinner position, so R.array.profile_genders must list its entries in this
     * order; position 0 maps to "0".
     */
    private static final String[] GENDERS = {"0", "m", "f"};

    /**
     * The profile as loaded; ChangeWatcher compares the form against it and flags nothing while it
     * is null.
     */
    public UserModel userModel;
    public UserController userController;
    public PermissionRequestListener permissionRequestListener;

    /**
     * firstNameInput and nameEditText, like the other paired fields below, are two names for the
     * same view, assigned together in onCreateView.
     */
    public EditText firstNameInput;
    public EditText lastNameInput;
    public EditText nameEditText;
    public EditText surnameEditText;
    public TextView initialsText;
    public TextView userNameText;
    public TextView yearInput;
    public TextView birthDateText;
    public EditText biographyInput;
    public EditText editField;
    public Spinner genderSpinner;
    public ImageView avatarImage;

    /**
     * Mirrors the show-last-name switch; ChangeWatcher sets it before rerunning FirstNameWatcher
     * so that watcher sees the new value.
     */
    public boolean showLastName;
    public SwitchCompat showLastNameSwitch;
    public SwitchCompat showYearSwitch;
    public SwitchCompat hideZoneSwitch;
    public String gender;
    public boolean hasPassword;

    public View mapLayout;
    public View noAddressView;
    public View addAddressView;
    public TextView addressText;
    public boolean hasAddress;
    public MapView mapView;
    public String city;
    public String address;
    public String streetNumber;
    public String province;
    /**
     * Last geocoded point, stored by setAddress; getUserData sends it only while ADDRESS is
     * flagged, so an untouched address sends no coordinates.
     */
    public double latitude;
    public double longitude;
    public View locationLayout;
    public TextView locationErrorText;
    public MarkerOptions markerOptions = new MarkerOptions();
    public Geocoder geocoder;

    public FilePicker filePicker;
    public FilePicker photoPicker;
    /**
     * A picked image file and a chosen avatar exclude each other: onActivityResult clears one when
     * it sets the other, and getUserData sends avatar_id only when it is non-null.
     */
    public String imagePath;
    public String avatarId;
    public View overlayView;
    public ProgressBar progressBar;
    public ProgressBar uploadProgressBar;
    public View confirmButton;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof PermissionRequestListener) {
            // Stays null when the host does not implement the interface; onGpsLocation then does
            // nothing.
            permissionRequestListener = (PermissionRequestListener) context;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_user_profile, container, false);
        userController = new UserController(this);
        geocoder = new Geocoder(requireContext(), Locale.ITALY);

        userNameText = root.findViewById(R.id.profile_username);
        firstNameInput = nameEditText = root.findViewById(R.id.profile_first_name);
        lastNameInput = surnameEditText = root.findViewById(R.id.profile_last_name);
        initialsText = root.findViewById(R.id.profile_initials);
        avatarImage = root.findViewById(R.id.profile_avatar);
        yearInput = birthDateText = root.findViewById(R.id.profile_year);
        biographyInput = editField = root.findViewById(R.id.profile_biography);
        genderSpinner = root.findViewById(R.id.profile_gender);
        showLastNameSwitch = root.findViewById(R.id.profile_show_last_name);
        showYearSwitch = root.findViewById(R.id.profile_show_year);
        hideZoneSwitch = root.findViewById(R.id.profile_hide_zone);
        mapLayout = root.findViewById(R.id.profile_map_layout);
        // The MapView is created in code and added to its placeholder, so it only works with the
        // lifecycle calls forwarded below: onCreate here, then onResume, onPause and onDestroy.
        mapView = new MapView(requireContext());
        ((ViewGroup) root.findViewById(R.id.profile_map)).addView(mapView);
        noAddressView = root.findViewById(R.id.profile_no_address);
        addAddressView = root.findViewById(R.id.profile_add_address);
        addressText = root.findViewById(R.id.profile_address);
        locationLayout = root.findViewById(R.id.profile_location_layout);
        locationErrorText = root.findViewById(R.id.profile_location_error);
        overlayView = root.findViewById(R.id.profile_overlay);
        progressBar = uploadProgressBar = root.findViewById(R.id.profile_progress);
        confirmButton = root.findViewById(R.id.profile_confirm);

        if (getActivity() instanceof ProfileActivity) {
            // The pickers exist only under ProfileActivity; with any other host, unknown request
            // codes in onActivityResult are ignored.
            filePicker = photoPicker = new FilePicker((ProfileActivity) getActivity(), this);
        }

        ArrayAdapter<CharSequence> genders = ArrayAdapter.createFromResource(requireContext(),
                R.array.profile_genders, android.R.layout.simple_spinner_item);
        genders.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        genderSpinner.setAdapter(genders);

        firstNameInput.addTextChangedListener(new FirstNameWatcher(this));
        lastNameInput.addTextChangedListener(new LastNameWatcher(this));
        // Biography, the three switches and the gender spinner share ChangeWatcher, which
        // recomputes their flags from the loaded profile; the names use their own watchers.
        biographyInput.addTextChangedListener(new ChangeWatcher());
        root.findViewById(R.id.profile_biography_row).setOnClickListener(new ContentClickListener(this, 10));
        yearInput.setOnClickListener(v -> showDatePicker());
        ChangeWatcher switches = new ChangeWatcher();
        showLastNameSwitch.setOnCheckedChangeListener(switches);
        showYearSwitch.setOnCheckedChangeListener(switches);
        hideZoneSwitch.setOnCheckedChangeListener(switches);
        // The spinner reports its initial selection after layout; before the profile loads that
        // call only sets gender, since update skips all comparisons.
        genderSpinner.setOnItemSelectedListener(switches);

        root.findViewById(R.id.profile_change_photo).setOnClickListener(new ProfileClickListener2(this, 7));
        root.findViewById(R.id.profile_gps).setOnClickListener(new ActionClickListener3(this, 6));
        addAddressView.setOnClickListener(v -> onLocationPicker());
        root.findViewById(R.id.profile_delete_account).setOnClickListener(new OptionClickListener2(this, 6));
        confirmButton.setOnClickListener(new ShortcutClickListener(this, 8));
        overlayView.setOnTouchListener(new UserProfileTouchListener(this));
        // All flags are false at this point, so confirm starts disabled.
        updateChangedFields(changedFields);

        // Forwards the saved state; the MapView needs onCreate before setAddress can call
        // getMapAsync.
        mapView.onCreate(savedInstanceState);
        // The overlay covers the form while the profile is fetched.
        showLoading(true);
        userController.getUserProfile(new ProfileLoadCallback(this));
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onPause() {
        mapView.onPause();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // The MapView belongs to this view, so it is destroyed together with the view.
        mapView.onDestroy();
        super.onDestroyView();
    }

    /** Locks the fields the server does not let the user change. */
    public static void applyReadOnlyFields(UserProfileFragment fragment, ArrayList<String> fields) {
        for (String field : fields) {
            View view;
            switch (field) {
                case "first_name": view = fragment.firstNameInput; break;
                case "last_name": view = fragment.lastNameInput; break;
                case "year": view = fragment.yearInput; break;
                case "gender": view = fragment.genderSpinner; break;
                case "biography": view = fragment.biographyInput; break;
                default: view = null;
            }
            if (view != null) {
                view.setEnabled(false);
            }
        }
    }

    /**
     * Indeterminate progress for loading the profile; setLoading is the determinate variant used
     * while saving.
     */
    public void showLoading(boolean show) {
        overlayView.setVisibility(show ? View.VISIBLE : View.GONE);
        progressBar.setIndeterminate(show);
        progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /** Saving: the overlay blocks the form and the bar shows the progress. */
    public void setLoading(boolean loading) {
        overlayView.setVisibility(loading ? View.VISIBLE : View.GONE);
        progressBar.setIndeterminate(false);
        progressBar.setProgress(0);
        progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
        // Confirm comes back only once loading ends and some flag is still set.
        confirmButton.setEnabled(!loading && isDataUpdated());
    }

    public void updateChangedFields(boolean[] fields) {
        // Enables confirm exactly when isDataUpdated finds a set flag.
        confirmButton.setEnabled(isDataUpdated());
    }

    public boolean isDataUpdated() {
        for (boolean changed : changedFields) {
            if (changed) return true;
        }
        return false;
    }

    public void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) requireContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // editField is the biography input.
        imm.showSoftInput(editField, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Does nothing when the year field is locked. The picker opens on today's month and day; a
     * numeric field replaces only the year, and any other text, including empty, keeps the current
     * year. BirthDateSetListener writes the result back with the "yyyy" format.
     */
    private void showDatePicker() {
        if (!yearInput.isEnabled()) return;
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.set(Calendar.YEAR, Integer.parseInt(yearInput.getText().toString()));
        } catch (NumberFormatException ignored) {
        }
        new DatePickerDialog(requireContext(),
                new BirthDateSetListener(this, calendar, new SimpleDateFormat("yyyy", Locale.ITALY)),
                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    /** The profile fields to send, in the keys of the user data. */
    public HashMap<String, String> getUserData() {
        HashMap<String, String> data = new HashMap<>();
        data.put("first_name", firstNameInput.getText().toString().trim());
        data.put("last_name", lastNameInput.getText().toString().trim());
        // An empty year is sent as "0".
        data.put("year", yearInput.getText().toString().isEmpty() ? "0" : yearInput.getText().toString());
        // getSelectedItemPosition returns -1 with no selection; Math.max clamps that to 0, so the
        // first code is sent.
        data.put("gender", GENDERS[Math.max(0, genderSpinner.getSelectedItemPosition())]);
        data.put("biography", biographyInput.getText().toString());
        // The switches are sent as "true" or "false".
        data.put("show_last_name", String.valueOf(showLastNameSwitch.isChecked()));
        data.put("show_year", String.valueOf(showYearSwitch.isChecked()));
        data.put("hide_zone", String.valueOf(hideZoneSwitch.isChecked()));
        // Address parts are put even when null; province is added only when CityHelper found one.
        data.put("address", address);
        data.put("street_number", streetNumber);
        data.put("city", city);
        if (province != null) data.put("province", province);
        if (changedFields[ADDRESS]) {
            data.put("latitude", String.valueOf(latitude));
            data.put("longitude", String.valueOf(longitude));
        }
        if (avatarId != null) data.put("avatar_id", avatarId);
        return data;
    }

    /** Save: validates and sends the profile (see MultiClickListener, kind 5). */
    public void submitProfile() {
        new app.ui.listeners.MultiClickListener(this, 5).onClick(confirmButton);
    }

    public void onProfileUpdated(UserModel user) {
        // A result arriving after the fragment left its activity is dropped. Otherwise the
        // returned user is stored, every flag is cleared and the activity closes.
        if (getActivity() == null) return;
        setLoading(false);
        userController.saveUser(user);
        java.util.Arrays.fill(changedFields, false);
        Toast.makeText(getContext(), R.string.profile_updated, Toast.LENGTH_SHORT).show();
        getActivity().finish();
    }

    public void onProfileUpdateError(String error) {
        if (getActivity() == null) return;
        // The server's message is shown as it came, with the long toast.
        setLoading(false);
        Toast.makeText(getContext(), error, Toast.LENGTH_LONG).show();
    }

    /** Takes the address from the device position, after the location permission. */
    public void onGpsLocation() {
        if (permissionRequestListener == null) return;
        // After the permission answer, reads the GPS provider's last fix and falls back to the
        // network provider's; a SecurityException leaves the location null. A refusal, no fix, or
        // no address at the point all end in the same toast.
        permissionRequestListener.requestPermissionCallback(new PermissionsActivity.PermissionRequest(
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION}) {
            @Override
            public void onPermissionsResult(boolean granted) {
                Location location = null;
                if (granted && getContext() != null) {
                    LocationManager manager = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
                    try {
                        location = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                        if (location == null) location = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                    } catch (SecurityException ignored) {
                    }
                }
                // The short-circuit || calls setAddress only for a non-null location.
                if (location == null || !setAddress(location.getLatitude(), location.getLongitude())) {
                    if (getContext() != null) {
                        Toast.makeText(getContext(), R.string.gps_dialog_alert, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /** Opens the map to pick the address. */
    public void onLocationPicker() {
        // The picker opens without a start position; its result returns under REQUEST_LOCATION.
        startActivityForResult(new Intent(getContext(), MapActivity.class), REQUEST_LOCATION);
    }

    /** Shows the address found at a point; false when none is found there. */
    public boolean setAddress(double lat, double lng) {
        // Any geocoder exception counts as no result. A result without a locality is rejected,
        // since the city feeds both the province lookup and the address text. The found Address
        // gets the exact point, replacing the geocoder's coordinates, before it reaches the map
        // callback.
        List<Address> found = null;
        try {
            found = geocoder.getFromLocation(lat, lng, 1);
        } catch (Exception ignored) {
        }
        if (found == null || found.isEmpty() || found.get(0).getLocality() == null) return false;
        Address place = found.get(0);
        place.setLatitude(lat);
        place.setLongitude(lng);
        latitude = lat;
        longitude = lng;
        city = place.getLocality();
        address = place.getThoroughfare();
        streetNumber = place.getSubThoroughfare();
        province = CityHelper.newInstance(requireContext()).getProvinceForCity(city);
        locationErrorText.setText("");
        noAddressView.setVisibility(View.GONE);
        addAddressView.setVisibility(View.GONE);
        mapLayout.setVisibility(View.VISIBLE);
        mapView.getMapAsync(new MapReadyCallback2(this, place, 1));
        mapView.setOnClickListener(v -> onLocationPicker());
        // Null parts become empty and a double space collapses to one: street "A", no number, city
        // "B" and no province give "A  B ()", then "A B ()".
        addressText.setText(String.format("%s %s %s (%s)", address == null ? "" : address,
                streetNumber == null ? "" : streetNumber, city, province == null ? "" : province).replace("  ", " "));
        hasAddress = true;
        // Flagged as changed even when the new address equals the loaded one.
        changedFields[ADDRESS] = true;
        updateChangedFields(changedFields);
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and results without data are ignored for every request code.
        if (resultCode != Activity.RESULT_OK || data == null) return;
        if (requestCode == REQUEST_AVATAR) {
            // A chosen avatar replaces any picked file: imagePath is cleared and the image is
            // loaded from AVATAR_LINK.
            avatarId = String.valueOf(data.getExtras() != null ? data.getExtras().get("AVATAR_ID") : null);
            imagePath = null;
            ImageLoader.load(data.getStringExtra("AVATAR_LINK"), avatarImage);
            showAvatar();
        } else if (requestCode == REQUEST_LOCATION) {
            if (!setAddress(data.getDoubleExtra("activity.loc.picker.latitude", 0),
                    data.getDoubleExtra("activity.loc.picker.longitude", 0))) {
                Toast.makeText(getContext(), R.string.gps_dialog_alert, Toast.LENGTH_SHORT).show();
            }
        } else if (filePicker != null) {
            String path = filePicker.getImagePath(requestCode, resultCode, data);
            // A null path from filePicker ends without any change.
            if (path == null) return;
            imagePath = path;
            avatarId = null;
            // A picked file clears avatarId, so the avatar is not sent along with it.
            avatarImage.setImageDrawable(android.graphics.drawable.Drawable.createFromPath(path));
            showAvatar();
        }
    }

    private void showAvatar() {
        avatarImage.setVisibility(View.VISIBLE);
        initialsText.setVisibility(View.GONE);
        // Any new image flags IMAGE, which enables save.
        changedFields[IMAGE] = true;
        updateChangedFields(changedFields);
    }

    /** Flags the biography, switches and gender against the loaded profile. */
    private final class ChangeWatcher implements TextWatcher, CompoundButton.OnCheckedChangeListener,
            AdapterView.OnItemSelectedListener {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            update();
        }

        @Override
        public void onCheckedChanged(CompoundButton button, boolean checked) {
            if (button == showLastNameSwitch) {
                showLastName = checked;
                // The last-name switch reruns FirstNameWatcher on the current first name, so what
                // it derives from the name follows the new showLastName.
                new FirstNameWatcher(UserProfileFragment.this).afterTextChanged(firstNameInput.getText());
            }
            update();
        }

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // position indexes GENDERS directly, so the spinner must not list more entries than
            // the array.
            gender = GENDERS[position];
            update();
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }

        private void update() {
            if (userModel == null) return;
            changedFields[BIOGRAPHY] = !biographyInput.getText().toString().equals(userModel.getBiography());
            changedFields[SHOW_LAST_NAME] = showLastNameSwitch.isChecked() != userModel.isShowLastName();
            changedFields[SHOW_YEAR] = showYearSwitch.isChecked() != userModel.isShowYear();
            changedFields[HIDE_ZONE] = hideZoneSwitch.isChecked() != userModel.isHideZone();
            // Compared ignoring case, so a loaded "M" matches the code "m"; with no selection the
            // clamped position 0 is used.
            changedFields[GENDER] = !GENDERS[Math.max(0, genderSpinner.getSelectedItemPosition())].equalsIgnoreCase(userModel.getGender());
            updateChangedFields(changedFields);
        }
    }
}
