/*
 * Completes a registration: it reads the sign-up type, the address or phone and the password from
 * the arguments, then collects names, an address, a birth date, a consent flag and a picture. The
 * address comes either from the GPS last-known position or from MapActivity, and both paths end in
 * LocationPickerResultCallback. The form is shown back through showAddressOnMap with a map
 * preview. When the user confirms, getSignUpFields gathers the values and shows the blocking
 * overlay, and onSignUpUploaded turns the server's JSON reply into onSignUpSuccess or
 * onSignUpError. The map needs its lifecycle (onCreate, onResume, onPause) forwarded from the
 * fragment.
 */
package it.qualebex.qualebex.ui.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.MarkerOptions;

import app.bridge.DispatchingListener;
import app.callbacks.LocationPickerResultCallback;
import app.callbacks.MapReadyCallback;
import app.callbacks.SignUpTouchListener;
import app.ui.handlers.ChannelClickListener;
import app.ui.handlers.ContentClickListener;
import app.ui.listeners.ActionClickListener3;
import app.ui.listeners.OptionClickListener2;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.dataControllers.UserController;
import it.qualebex.qualebex.dataModels.UserModel;
import it.qualebex.qualebex.ui.activities.ActivityResultHandler;
import it.qualebex.qualebex.ui.activities.PermissionsActivity;
import it.qualebex.qualebex.ui.activities.SignActivity;
import it.qualebex.qualebex.ui.listener.PermissionRequestListener;
import it.qualebex.qualebex.ui.listener.ProfileEventListener;
import it.qualebex.qualebex.ui.map.MapActivity;
import it.qualebex.qualebex.ui.utils.CNToolbar;
import it.qualebex.qualebex.ui.views.ImageViewWithMask;
import it.qualebex.qualebex.utils.CityHelper;
import it.qualebex.qualebex.utils.FilePicker;
import it.qualebex.qualebex.utils.ImageLoader;
import it.qualebex.qualebex.utils.KeyboardUtil;
import it.qualebex.network.uielements.CoreFragment;

import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Registration completion on ProfileActivity: names, address (GPS or map picker, reverse
 * geocoded, with a static map preview), birth date, marketing consent and a picture (avatar,
 * camera or library). A Google registration first gets the Google account, which fills the e-mail
 * and the names and locks them. The complete button (OptionClickListener2 case 5) signs up by
 * type, with the picture as a multipart upload.
 */
public class SignUpProfileFragment extends CoreFragment {

    /** Request code of the Google sign-in asked for a Google registration. */
    public static final int REQUEST_CODE = 9001;
    /**
     * Request code that onActivityResult uses to tell an avatar choice apart from results handed
     * to filePicker.
     */
    public static final int REQUEST_AVATAR = 103;

    public ProfileEventListener eventListener;
    public PermissionRequestListener permissionRequestListener;

    /**
     * EMAIL unless the "data.type.key" argument names another constant.
     */
    public SignActivity.SignUpType signUpType = SignActivity.SignUpType.EMAIL;
    /** The e-mail address or phone number of an e-mail or phone registration. */
    public String email;
    /** The password chosen in the sign-up flow. */
    public String pin;
    /**
     * readForm copies this into googleToken each time the form is read.
     */
    public String googleIdToken;
    public String googleToken;

    /** The form's fields; the name fields are read under two names each. */
    public EditText emailInput;
    /**
     * nameInput and nameEditText are assigned the same view in onCreateView, and so are
     * surnameInput and surnameEditText.
     */
    public EditText nameInput;
    public EditText surnameInput;
    public AppCompatEditText nameEditText;
    public AppCompatEditText surnameEditText;
    public AppCompatEditText locationEditText;
    public EditText birthDateInput;
    public CheckBox consentCheck;
    public String birthDate;
    public String marketingConsent;

    /** Local path of the picture to upload, or null. */
    public String profileImage;
    public ImageView avatarView;
    public View addPhotoView;
    public FilePicker filePicker;
    public View overlayView;
    public ProgressBar uploadProgressBar;

    public Geocoder geocoder;
    /**
     * These three are copied into city, street and streetCode by showAddressOnMap, so they must be
     * filled before it runs.
     */
    public String locality;
    public String thoroughfare;
    public String subThoroughfare;
    public String city;
    public String street;
    public String streetCode;
    public CityHelper cityProvider;
    public TextView streetWarningText;
    public View locationHint;
    public View locationHintIcon;
    public View locationHintButton;
    public View mapContainer;
    public MapView mapView;
    public TextView addressText;
    public MarkerOptions markerOptions = new MarkerOptions();

    public KeyboardUtil keyboardUtil;
    public UserController userController;

    public ActivityResultLauncher<Intent> locationLauncher;
    public ActivityResultLauncher<Intent> googleLauncher;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // A host that doesn't implement the interface leaves the field null, and every use below
        // checks for null first.
        eventListener = context instanceof ProfileEventListener ? (ProfileEventListener) context : null;
        permissionRequestListener = context instanceof PermissionRequestListener ? (PermissionRequestListener) context : null;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Launchers are registered in onCreate because the Activity Result API needs registration
        // before the fragment is started; map-picker results go to LocationPickerResultCallback.
        locationLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new LocationPickerResultCallback(this));
        // The Google sign-in result is handled by ActivityResultHandler.
        googleLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultHandler(this, 1));
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_sign_up_profile, container, false);

        CNToolbar toolbar = CNToolbar.build(getActivity(), root);
        if (toolbar != null) {
            toolbar.setTitle(R.string.sign_up_profile_title, CNToolbar.GRAVITY_CENTER);
        }

        if (getArguments() != null) {
            email = getArguments().getString("data.key");
            pin = getArguments().getString("pin.key");
            String type = getArguments().getString("data.type.key");
            if (type != null) {
                // Enum.valueOf throws IllegalArgumentException if the argument is not a SignUpType
                // name.
                signUpType = SignActivity.SignUpType.valueOf(type);
            }
        }

        userController = new UserController(this);
        // Locale.ITALY makes the geocoder return Italian-formatted addresses.
        geocoder = new Geocoder(root.getContext(), Locale.ITALY);
        cityProvider = CityHelper.newInstance(root.getContext());
        if (getActivity() != null) {
            keyboardUtil = new KeyboardUtil(getActivity());
        }

        emailInput = root.findViewById(R.id.sign_up_profile_email);
        nameInput = nameEditText = root.findViewById(R.id.sign_up_profile_name);
        surnameInput = surnameEditText = root.findViewById(R.id.sign_up_profile_surname);
        locationEditText = root.findViewById(R.id.sign_up_profile_location);
        birthDateInput = root.findViewById(R.id.sign_up_profile_birth_date);
        consentCheck = root.findViewById(R.id.sign_up_profile_consent);
        avatarView = root.findViewById(R.id.sign_up_profile_avatar);
        addPhotoView = root.findViewById(R.id.sign_up_profile_add_photo);
        overlayView = root.findViewById(R.id.sign_up_profile_overlay);
        uploadProgressBar = root.findViewById(R.id.sign_up_profile_upload_progress);
        streetWarningText = root.findViewById(R.id.sign_up_profile_street_warning);
        locationHint = root.findViewById(R.id.sign_up_profile_location_hint);
        locationHintIcon = root.findViewById(R.id.sign_up_profile_location_hint_icon);
        locationHintButton = root.findViewById(R.id.sign_up_profile_gps_btn);
        mapContainer = root.findViewById(R.id.sign_up_profile_map_container);
        mapView = root.findViewById(R.id.sign_up_profile_map);
        addressText = root.findViewById(R.id.sign_up_profile_address);

        if (email != null) {
            emailInput.setText(email);
        }
        // The address or number from the previous step is shown but cannot be edited.
        emailInput.setEnabled(false);

        // MapView must receive onCreate before it is used; onResume and onPause below forward the
        // rest of its lifecycle.
        mapView.onCreate(savedInstanceState);
        locationHintButton.setOnClickListener(new ChannelClickListener(this, 99));
        // Not focusable, so a tap fires the click listener to pick a location instead of opening
        // the keyboard.
        locationEditText.setFocusable(false);
        locationEditText.setOnClickListener(new ContentClickListener(this, 9));
        addPhotoView.setOnClickListener(new ActionClickListener3(this, 5));
        avatarView.setOnClickListener(new ActionClickListener3(this, 5));
        overlayView.setOnTouchListener(new SignUpTouchListener(this));
        root.findViewById(R.id.sign_up_profile_confirm_btn).setOnClickListener(new OptionClickListener2(this, 5));

        // For a Google registration, the account picker opens as soon as the view is built.
        if (signUpType == SignActivity.SignUpType.GOOGLE && getActivity() != null) {
            GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestIdToken(getString(R.string.google_server_client_id))
                    .requestEmail()
                    .build();
            googleLauncher.launch(GoogleSignIn.getClient(getActivity(), options).getSignInIntent());
        }
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onPause() {
        // The map is paused before the fragment's own onPause, the reverse of onResume's order.
        mapView.onPause();
        super.onPause();
    }

    /** Takes the address from the device's last known position, after the location permission. */
    public void onGpsLocation() {
        // Without a permission listener from the host, the GPS button does nothing.
        if (permissionRequestListener == null) {
            return;
        }
        permissionRequestListener.requestPermissionCallback(new PermissionsActivity.PermissionRequest(
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION}) {
            @Override
            public void onPermissionsResult(boolean granted) {
                Location location = null;
                if (granted && getContext() != null) {
                    LocationManager manager = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
                    try {
                        // The GPS fix is tried first, with the network provider as fallback; a
                        // SecurityException leaves location null and ends in the toast below.
                        location = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                        if (location == null) {
                            location = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                        }
                    } catch (SecurityException ignored) {
                    }
                }
                if (location == null) {
                    if (getContext() != null) {
                        Toast.makeText(getContext(), R.string.gps_dialog_alert, Toast.LENGTH_SHORT).show();
                    }
                    return;
                }
                // The extras carry the same keys a MapActivity result carries, so one callback
                // handles both GPS and map picks.
                Intent data = new Intent()
                        .putExtra("activity.loc.picker.latitude", location.getLatitude())
                        .putExtra("activity.loc.picker.longitude", location.getLongitude());
                new LocationPickerResultCallback(SignUpProfileFragment.this).onActivityResult(new androidx.activity.result.ActivityResult(Activity.RESULT_OK, data));
            }
        });
    }

    /** Opens the map to pick the address; LocationPickerResultCallback gets the point. */
    public void onLocationPicker() {
        locationLauncher.launch(new Intent(getContext(), MapActivity.class));
    }

    /** Keeps the geocoded address and shows it with a static map preview. */
    public void showAddressOnMap(Address address) {
        // City, street and number come from the locality, thoroughfare and subThoroughfare fields,
        // not from the address argument.
        city = locality;
        street = thoroughfare;
        streetCode = subThoroughfare;
        String province = cityProvider.getProvinceForCity(city);
        // Missing street parts become empty strings, and spaces are then collapsed. For example,
        // "Via Roma", null, "Milano" and "MI" give "Via Roma  Milano (MI)", which becomes "Via
        // Roma Milano (MI)".
        String text = String.format("%s %s %s%s", street == null ? "" : street, streetCode == null ? "" : streetCode, city,
                province == null ? "" : " (" + province + ")").trim().replaceAll(" +", " ");
        locationEditText.setText(text);
        addressText.setText(text);
        locationHint.setVisibility(View.GONE);
        locationHintIcon.setVisibility(View.GONE);
        mapContainer.setVisibility(View.VISIBLE);
        // Two getMapAsync calls run: the first hands the address to MapReadyCallback, and the
        // second installs a map-click listener through DispatchingListener case 2.
        mapView.getMapAsync(new MapReadyCallback(this, address, 0));
        // Tapping the preview reopens the map picker so the address can be changed.
        mapView.setOnClickListener(v -> onLocationPicker());
        mapView.getMapAsync(map -> map.setOnMapClickListener(new DispatchingListener(this, 2)));
    }

    /** The fields of the multipart sign-up (the picture's path under "image"). */
    public HashMap<String, String> getSignUpFields() {
        // Refreshes birthDate and marketingConsent from the views before they are copied in.
        readForm();
        HashMap<String, String> fields = new HashMap<>();
        fields.put("type", userController.getSignUpType(signUpType));
        fields.put("name", nameEditText.getText() != null ? nameEditText.getText().toString() : "");
        fields.put("surname", surnameEditText.getText() != null ? surnameEditText.getText().toString() : "");
        // Values may be null, for example image when no picture was chosen or city before an
        // address is picked; HashMap stores them as null.
        fields.put("province", cityProvider.getProvinceForCity(city));
        fields.put("city", city);
        fields.put("street", street);
        fields.put("street_number", streetCode);
        fields.put("birth_date", birthDate);
        fields.put("marketing_consent", marketingConsent);
        fields.put("image", profileImage);
        // Calling this also puts the form under the overlay and resets the progress bar to 0, so
        // the caller receives the fields with the sending UI already shown.
        showProgress(true);
        uploadProgressBar.setProgress(0);
        uploadProgressBar.setVisibility(View.VISIBLE);
        return fields;
    }

    /** Reads the birth date and consent; the Google account's ID token is the sign-up credential. */
    private void readForm() {
        googleToken = googleIdToken;
        birthDate = birthDateInput.getText().toString();
        // The consent flag is sent as "1" when checked and "0" when not.
        marketingConsent = consentCheck.isChecked() ? "1" : "0";
    }

    /** Shows or hides the overlay that blocks the form while sending. */
    public void showProgress(boolean show) {
        if (show) {
            // Showing re-reads the form, and hiding also hides the progress bar that
            // getSignUpFields made visible.
            readForm();
        }
        overlayView.setVisibility(show ? View.VISIBLE : View.GONE);
        if (!show) {
            uploadProgressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Lifts the overlay, then hands the new user to the host if it listens.
     */
    public void onSignUpSuccess(UserModel user) {
        showProgress(false);
        if (eventListener != null) {
            eventListener.onSignUpComplete(user);
        }
    }

    public void onSignUpError(String message) {
        showProgress(false);
        if (getContext() != null) {
            // A null message falls back to the generic server error text.
            Toast.makeText(getContext(), message != null ? message : getString(R.string.server_error), Toast.LENGTH_LONG).show();
        }
    }

    /** The end of the multipart sign-up: the server's reply, or the error reply (or none). */
    public void onSignUpUploaded(String reply, String errorReply) {
        try {
            // The normal reply wins over the error reply; if both are null the constructor throws
            // and the catch shows the generic error.
            JSONObject result = new JSONObject(reply != null ? reply : errorReply);
            // {"success":true,"response":{...}} yields a UserModel with "type" added.
            // {"success":false,"description":"x"} toasts "x". A success reply without "response"
            // throws and falls to the catch.
            if (result.optBoolean("success")) {
                JSONObject user = result.getJSONObject("response");
                user.put("type", userController.getSignUpType(signUpType));
                onSignUpSuccess(new UserModel(user));
            } else {
                onSignUpError(result.optString("description", null));
            }
        } catch (Exception e) {
            onSignUpError(null);
        }
    }

    /** Avatar (SelectAvatarActivity), camera or library picture, forwarded by ProfileActivity. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or one without data, leaves the current picture unchanged.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        String path = null;
        if (requestCode == REQUEST_AVATAR) {
            // The chosen avatar URL is loaded into the masked avatar view and saved to a file
            // whose path is returned.
            path = ImageLoader.loadUrlToFileWithMask(data.getStringExtra("AVATAR_LINK"), R.drawable.placeholder_mask_80, R.drawable.default_user, (ImageViewWithMask) avatarView);
        } else if (filePicker != null) {
            // Any other request code is given to filePicker, and its returned path is also shown
            // as the avatar preview.
            path = filePicker.getImagePath(requestCode, resultCode, data);
            if (path != null) {
                avatarView.setImageDrawable(android.graphics.drawable.Drawable.createFromPath(path));
            }
        }
        // Only a non-null path replaces profileImage and hides the add-photo prompt.
        if (path != null) {
            profileImage = path;
            addPhotoView.setVisibility(View.GONE);
        }
    }
}
