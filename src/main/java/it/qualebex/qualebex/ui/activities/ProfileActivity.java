/*
 * Runs in two modes chosen by the EDIT_KEY extra: completing a registration (the default) or
 * editing the signed-in user's profile. openProfile puts email, pin, name and sign-up type into
 * extras, which become the first fragment's arguments. Fragments report back through
 * ProfileEventListener. onSignUpComplete stores the session, ends registration, sets RESULT_OK and
 * shows the thank-you screen; skipping asks for confirmation. The registering flag decides what
 * the back button does.
 */
package it.qualebex.qualebex.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.dataModels.UserModel;
import it.qualebex.qualebex.ui.fragments.ProfileThankYouFragment;
import it.qualebex.qualebex.ui.fragments.SignUpProfileFragment;
import it.qualebex.qualebex.ui.fragments.UserProfileFragment;
import it.qualebex.qualebex.ui.listener.ProfileEventListener;
import it.qualebex.qualebex.utils.QualeBexSession;

public class ProfileActivity extends PermissionsActivity implements ProfileEventListener
{
    /**
     * Hosts the registration completion (SignUpProfileFragment, then ProfileThankYouFragment) or,
     * opened by editProfile, the signed-in user's profile (UserProfileFragment).
     */
    public static final String EDIT_KEY = "edit.key";

    /**
     * True unless EDIT_KEY was passed; set false once sign-up completes, after which back checks
     * only for unsaved edits.
     */
    public boolean registering;
    /**
     * Only the first openProfile overload sets content_name, so it is null otherwise.
     */
    public String contentName;

    /**
     * Shared by both openProfile overloads; the sign-up type travels as its enum name.
     */
    private static Intent intent(Context context, String email, String pin, String name, SignActivity.SignUpType type)
    {
        return new Intent(context, ProfileActivity.class)
                .putExtra("data.key", email)
                .putExtra("pin.key", pin)
                .putExtra("name.key", name)
                .putExtra("data.type.key", type.name());
    }

    /** Opens the registration of a new account of the given type. */
    public static void openProfile(Context context, String email, String pin, String name, SignActivity.SignUpType type, String contentName)
    {
        // Plain start with no result expected, carrying the content name as well.
        context.startActivity(intent(context, email, pin, name, type).putExtra("content_name", contentName));
    }

    /** The same, reporting a completed registration to the launcher's owner. */
    public static void openProfile(Context context, String email, String pin, String name, SignActivity.SignUpType type, ActivityResultLauncher<Intent> launcher)
    {
        // The RESULT_OK set in onSignUpComplete reaches the launcher's owner; no content name is
        // passed on this path.
        launcher.launch(intent(context, email, pin, name, type));
    }

    /** Opens the signed-in user's profile for editing. */
    public static void editProfile(Context context)
    {
        // With EDIT_KEY true, onCreate sets registering false and shows UserProfileFragment.
        context.startActivity(new Intent(context, ProfileActivity.class).putExtra(EDIT_KEY, true));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        contentName = getIntent().getStringExtra("content_name");
        // A missing EDIT_KEY reads as false, so any other start means registration.
        registering = !getIntent().getBooleanExtra(EDIT_KEY, false);
        // After recreation the fragment manager restores the shown fragment, so a new one is added
        // only on a fresh start.
        if (savedInstanceState == null) {
            Fragment fragment = registering ? new SignUpProfileFragment() : new UserProfileFragment();
            // All intent extras, including email, pin, name and type, become the fragment's
            // arguments.
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().replace(R.id.profile_container, fragment).commit();
        }
    }

    private void showFragment(Fragment fragment)
    {
        getSupportFragmentManager().beginTransaction().replace(R.id.profile_container, fragment).commit();
    }

    /** The new account is signed in; the thank-you screen follows. */
    @Override
    public void onSignUpComplete(UserModel user)
    {
        // The new user is stored in the session before the result and the thank-you screen.
        QualeBexSession.getInstance(this).updateSessionDetails(this, user, this);
        // From here, back no longer asks before leaving the registration.
        registering = false;
        setResult(RESULT_OK);
        Bundle args = new Bundle();
        args.putBoolean("navigation_key", false);
        ProfileThankYouFragment fragment = new ProfileThankYouFragment();
        fragment.setArguments(args);
        // replace swaps the sign-up form for the thank-you screen in the same container.
        showFragment(fragment);
    }

    /** Skipping the profile ends the registration with its confirmation dialog. */
    @Override
    public void onSkipButton()
    {
        // The negative label is empty; ProfileDialogToMainListener handles the confirmation.
        showDialog(null, getString(R.string.registration_complete_title), getString(R.string.registration_complete_desc),
                getString(R.string.registration_complete_confirm), "", new ProfileDialogToMainListener(this));
    }

    @Override
    public void showUserProfileFragment(boolean editMode, boolean fromNavigation)
    {
        // Both arguments are ignored, and the new fragment gets no arguments.
        showFragment(new UserProfileFragment());
    }

    /** The profile has no address: offers to pick it on the map. */
    public void showEditAddressDialog()
    {
        showDialog(null, getString(R.string.edit_address_title), getString(R.string.edit_address_desc),
                getString(R.string.edit_address_confirm), getString(R.string.cancel), new DialogEventListener() {
                    @Override
                    public void onConfirm() {
                        // The current fragment is looked up when the user confirms, and nothing
                        // happens if it is no longer the profile screen.
                        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.profile_container);
                        if (fragment instanceof UserProfileFragment) {
                            ((UserProfileFragment) fragment).onLocationPicker();
                        }
                    }

                    @Override
                    public void onDismiss() {
                    }
                });
    }

    /** Results of activities started by the activity for its fragment (avatar, camera, library). */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.profile_container);
        // Only avatar results are forwarded to the current fragment; every other request code
        // stops here.
        if (fragment != null && requestCode == SignUpProfileFragment.REQUEST_AVATAR) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /** Leaving an unfinished registration asks first. */
    @Override
    public void onBackPressed()
    {
        // An unfinished registration always asks first; ProfileDialogFinisher handles the
        // confirmation.
        if (registering) {
            showDialog(null, getString(R.string.registration_leave_title), "", getString(R.string.registration_leave_confirm),
                    getString(R.string.cancel), new ProfileDialogFinisher(this));
            return;
        }
        Fragment current = getSupportFragmentManager().findFragmentById(R.id.profile_container);
        // After registration or when editing, the leave prompt appears only if the profile screen
        // reports changed data.
        if (current instanceof UserProfileFragment && ((UserProfileFragment) current).isDataUpdated()) {
            // Unsaved profile changes: leave only on confirmation.
            showDialog(null, getString(R.string.profile_leave_title), "", getString(R.string.profile_leave_confirm),
                    getString(R.string.cancel), new ProfileDialogFinisher(this));
            return;
        }
        // Otherwise back closes the screen normally.
        super.onBackPressed();
    }
}
