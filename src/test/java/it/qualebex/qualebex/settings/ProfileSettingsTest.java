/*
 * Exercises the profile editor and the Settings screens under Robolectric, against the `server`
 * provided by ServerTest. Before each test, signIn puts a user record into the server's users
 * list, gives it an e-mail token and loads a copy into QualeBexSession, so every screen opens
 * signed in. Tests drive widgets directly and use waitFor to wait on asynchronous replies. They
 * then check results in three places: the UI, the server record held in `user`, and the session.
 * RecyclerView screens must go through layout before their rows exist to be clicked.
 */
package it.qualebex.qualebex.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.ServerTest;
import it.qualebex.qualebex.dataModels.UserModel;
import it.qualebex.qualebex.ui.activities.DeleteAccountActivity;
import it.qualebex.qualebex.ui.activities.NotificationSettingsActivity;
import it.qualebex.qualebex.ui.activities.ProfileActivity;
import it.qualebex.qualebex.ui.activities.SelectAvatarActivity;
import it.qualebex.qualebex.ui.activities.SupportActivity;
import it.qualebex.qualebex.ui.fragments.SettingsFragment;
import it.qualebex.qualebex.ui.fragments.UserProfileFragment;
import it.qualebex.qualebex.ui.settings.CitiesActivity;
import it.qualebex.qualebex.ui.views.UserRowView;
import it.qualebex.qualebex.utils.QualeBexSession;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import server.BaseRoutes;

/** Jobs of the profile edit (A6) and of the Settings sub-screens (A7), against the server stand-in. */
public class ProfileSettingsTest extends ServerTest {

    /**
     * The very object placed in the server's users list, not a copy, so tests read it after a save
     * to see what the server stored.
     */
    private JSONObject user;

    @Before
    public void signIn() throws Exception {
        // The id is built into the e-mail and username so records from different tests never
        // clash.
        String id = server.nextId();
        user = new JSONObject().put("id", id).put("email", "anna" + id + "@mail.example").put("password", "segreta123")
                .put("first_name", "Anna").put("last_name", "Rossi").put("username", "annarossi" + id)
                .put("city", "Roma").put("address", "Via Roma").put("street_number", "12").put("province", "RM")
                .put("gps", new JSONObject().put("latitude", "41.9").put("longitude", "12.5"))
                .put("year", "1990").put("gender", "f").put("show_last_name", true);
        // The record is added by reference; later server-side edits change this same object.
        server.list("users").put(user);
        String token = BaseRoutes.newUserToken(server, id);
        // The token's type is set to match the type the session is given below, so both sides
        // agree on an e-mail login.
        server.find("userTokens", "token", token).put("type", "e_mail");
        // A separate copy goes to the session, so session changes cannot alter the server record;
        // has_password marks an account that can be deleted or changed with a password.
        JSONObject data = new JSONObject(user.toString()).put("token", token).put("type", "e_mail").put("has_password", true);
        QualeBexSession.getInstance(RuntimeEnvironment.getApplication())
                .updateSessionDetails(this, UserModel.fromJson(data.toString()), RuntimeEnvironment.getApplication());
    }

    private UserProfileFragment openProfile() {
        // EDIT_KEY opens the profile screen in editing mode, where the form inputs and confirm
        // button are present.
        ProfileActivity activity = Robolectric.buildActivity(ProfileActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ProfileActivity.class).putExtra(ProfileActivity.EDIT_KEY, true)).setup().get();
        UserProfileFragment fragment = (UserProfileFragment) activity.getSupportFragmentManager().findFragmentById(R.id.profile_container);
        // The form is filled only after the user model has loaded, so every check on its fields
        // must wait for that first.
        assertTrue(waitFor(() -> fragment.userModel != null));
        return fragment;
    }

    /**
     * Measures and lays out at a fixed 1080x1920 size. Until a RecyclerView is laid out it has no
     * item views, and findViewHolderForAdapterPosition would return null.
     */
    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    @Test
    public void profileLoadsIntoTheForm() {
        UserProfileFragment fragment = openProfile();
        assertEquals("Anna", fragment.firstNameInput.getText().toString());
        assertEquals("1990", fragment.yearInput.getText().toString());
        // The stored gender "f" must select spinner position 2.
        assertEquals(2, fragment.genderSpinner.getSelectedItemPosition());
        // The address line joins address, street number, city and, in brackets, province from the
        // record set up in signIn.
        assertEquals("Via Roma 12 Roma (RM)", fragment.addressText.getText().toString());
        // Initials come from first and last name: Anna and Rossi give "AR".
        assertEquals("AR", fragment.initialsText.getText().toString());
        // Nothing has changed yet, so the form offers nothing to save.
        assertFalse(fragment.confirmButton.isEnabled());
    }

    @Test
    public void hiddenLastNameLeavesOnlyTheFirstInitial() {
        UserProfileFragment fragment = openProfile();
        // With the last name hidden, only the first name's initial is left: "Bea" gives "B". The
        // edit also enables saving.
        fragment.showLastNameSwitch.setChecked(false);
        fragment.firstNameInput.setText("Bea");
        assertEquals("B", fragment.initialsText.getText().toString());
        assertTrue(fragment.confirmButton.isEnabled());
    }

    @Test
    public void saveSendsTheChangedProfile() throws Exception {
        UserProfileFragment fragment = openProfile();
        fragment.firstNameInput.setText("Bea");
        fragment.biographyInput.setText("Romana");
        fragment.confirmButton.performClick();
        // Saving ends with the activity finishing; after that the server record and the session
        // must both hold the new values.
        assertTrue(waitFor(() -> fragment.requireActivity().isFinishing()));
        // Read straight from `user`, which the server updated in place.
        assertEquals("Bea", user.getString("first_name"));
        assertEquals("Romana", user.getString("biography"));
        assertEquals("Bea", QualeBexSession.getInstance(fragment.requireContext()).getUser().getFirstName());
    }

    @Test
    public void saveWithoutNameShowsTheToastAndSendsNothing() throws Exception {
        UserProfileFragment fragment = openProfile();
        fragment.firstNameInput.setText("");
        fragment.confirmButton.performClick();
        // An empty first name is rejected on the client with the name_empty toast, and the server
        // record keeps "Anna".
        assertEquals(fragment.getString(R.string.name_empty), ShadowToast.getTextOfLatestToast());
        assertEquals("Anna", user.getString("first_name"));
    }

    @Test
    public void pickedAvatarIsReturned() {
        SelectAvatarActivity activity = Robolectric.buildActivity(SelectAvatarActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.avatar_list);
        // The avatar list arrives asynchronously with three entries; layout may only run after
        // they are in the adapter.
        assertTrue(waitFor(() -> activity.adapter.getItemCount() == 3));
        layout(list);
        // Position 1 is the second avatar; its id "2" and its link ending in owl.png must come
        // back in the result intent.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("2", shadowOf(activity).getResultIntent().getStringExtra("AVATAR_ID"));
        assertTrue(shadowOf(activity).getResultIntent().getStringExtra("AVATAR_LINK").endsWith("owl.png"));
    }

    @Test
    public void deleteAccountNeedsAReasonThenDeletes() throws Exception {
        DeleteAccountActivity activity = Robolectric.buildActivity(DeleteAccountActivity.class).setup().get();
        activity.findViewById(R.id.delete_button).performClick();
        // With no reason chosen, the delete button opens no confirmation dialog.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        ((RadioButton) activity.findViewById(R.id.delete_reason_not_used)).setChecked(true);
        activity.passwordInput.setText("segreta123");
        activity.findViewById(R.id.delete_button).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        // The dialog's custom confirm button is found through the window's decor view.
        dialog.getWindow().getDecorView().findViewById(R.id.user_dialog_confirm_btn).performClick();
        assertTrue(waitFor(activity::isFinishing));
        // A confirmed delete removes the user from the server and logs the session out.
        assertNull(server.find("users", "id", user.getString("id")));
        assertFalse(QualeBexSession.getInstance(activity).isLoggedIn());
    }

    @Test
    public void deleteAccountWithWrongPasswordShowsTheServerText() {
        DeleteAccountActivity activity = Robolectric.buildActivity(DeleteAccountActivity.class).setup().get();
        ((RadioButton) activity.findViewById(R.id.delete_reason_not_used)).setChecked(true);
        activity.passwordInput.setText("sbagliata1");
        activity.findViewById(R.id.delete_button).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView().findViewById(R.id.user_dialog_confirm_btn).performClick();
        // The toast shows the server's own error text, and the progress overlay must be hidden
        // again afterwards.
        assertTrue(waitFor(() -> "The password is wrong".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(View.GONE, activity.progressContainer.getVisibility());
    }

    @Test
    public void notificationSwitchAndTopics() throws Exception {
        NotificationSettingsActivity activity = Robolectric.buildActivity(NotificationSettingsActivity.class).setup().get();
        // Three topic check boxes load, and the test waits until no request is pending so the
        // initial state is settled.
        assertTrue(waitFor(() -> activity.topicsView.getChildCount() == 3 && !activity.hasPendingRequests()));
        assertTrue(activity.notificationSwitch.button.isChecked());

        activity.notificationSwitch.button.performClick();
        assertTrue(waitFor(() -> !activity.notificationSwitch.button.isChecked() && !activity.hasPendingRequests()));
        // The server keeps notification settings per owner, keyed as "u:" plus the user id.
        assertFalse(server.find("notificationSettings", "owner", "u:" + user.getString("id")).getBoolean("enabled"));

        // Topics are refused while notifications are off, and the box shows the stored state.
        CheckBox events = (CheckBox) activity.topicsView.getChildAt(2);
        events.performClick();
        // The box is disabled while its request runs, so waiting for it to be enabled waits for
        // the server's refusal.
        assertTrue(waitFor(() -> events.isEnabled() && !activity.hasPendingRequests()));
        assertFalse(events.isChecked());
        assertEquals("Attiva prima le notifiche", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.progressView.getVisibility());
    }

    @Test
    public void cityAppOpensItsStoreLink() {
        CitiesActivity activity = Robolectric.buildActivity(CitiesActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.settings_recycler);
        // Three city apps are listed; the first one opens its store page through an ACTION_VIEW
        // intent.
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() == 3));
        layout(list);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=it.qualebex.milanotoday", store.getDataString());
    }

    private SettingsFragment openSettings() {
        // A plain FragmentActivity hosts the fragment; commitNow attaches it synchronously, so its
        // views exist on return.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SettingsFragment fragment = SettingsFragment.getInstance();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    @Test
    public void settingsHeaderShowsTheUserAndLogoutAsksFirst() {
        SettingsFragment fragment = openSettings();
        assertEquals("Anna Rossi", fragment.usernameView.getText().toString());
        assertEquals(View.VISIBLE, fragment.loggedInView.getVisibility());
        assertEquals(View.GONE, fragment.loggedOutView.getVisibility());

        fragment.rootView.findViewById(R.id.row_logout).performClick();
        // The logout row asks for confirmation first, with no progress overlay shown.
        assertTrue(waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        assertEquals(View.GONE, fragment.progressContainer.getVisibility());
        ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView().findViewById(R.id.user_dialog_confirm_btn).performClick();
        // Checked without waiting: logout takes effect as soon as confirm is clicked.
        assertFalse(fragment.session.isLoggedIn());
        assertEquals(View.VISIBLE, fragment.loggedOutView.getVisibility());
        assertEquals(View.GONE, fragment.logoutSection.getVisibility());
        // Once logged out, the disabled row's title switches to manage_disactivations.
        assertEquals(fragment.getString(R.string.manage_disactivations),
                ((UserRowView) fragment.rootView.findViewById(R.id.row_disabled)).titleView.getText().toString());
    }

    @Test
    public void fourthTapShowsTheDensity() {
        SupportActivity activity = Robolectric.buildActivity(SupportActivity.class).setup().get();
        View hidden = activity.findViewById(R.id.support_hidden);
        // Three taps on the hidden support area leave the density view gone; the fourth tap shows
        // it.
        for (int i = 0; i < 3; i++) hidden.performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.main_density).getVisibility());
        hidden.performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.main_density).getVisibility());
    }
}
