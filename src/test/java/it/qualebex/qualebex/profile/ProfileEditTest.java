/*
 * Robolectric tests for the profile editing screen: loading errors, address entry by map or GPS,
 * birth date, photo choices and upload, and account deletion. The open helper adds a user record
 * to the server, stores a matching session and launches ProfileActivity through
 * ProfileActivity.editProfile. It keeps the activity, the fragment and the live server record in
 * fields for the test that follows. Tests then drive the fragment's views and dialogs and check
 * toasts, started activities and server state.
 */
package it.qualebex.qualebex.profile;

import static android.Manifest.permission.*;
import static android.view.View.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.*;
import android.os.Looper;
import android.widget.RadioButton;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.ServerTest;
import it.qualebex.qualebex.dataModels.UserModel;
import it.qualebex.qualebex.signup.SignUpTest;
import it.qualebex.qualebex.ui.activities.*;
import it.qualebex.qualebex.ui.fragments.UserProfileFragment;
import it.qualebex.qualebex.utils.QualeBexSession;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import server.BaseRoutes;

public class ProfileEditTest extends ServerTest {
  /**
   * This is the same object that was put into the server's users list, so changes the server makes
   * show up here (see has_image in the photo test).
   */
  private JSONObject user;
  private ProfileActivity a;
  private UserProfileFragment f;

  /**
   * address controls whether the record gets a city, address and GPS position. A null type gives a
   * token the server never issued, so loading fails. Any other type gets a real token, and that
   * type is written onto the server's token record.
   */
  private void open(boolean address, String type) throws Exception {
    String id = server.nextId();
    user = new JSONObject().put("id", id).put("email", "p" + id + "@x.it").put("password", "segreta123")
        .put("first_name", "Anna").put("last_name", "Rossi");
    if (address) user.put("city", "Roma").put("address", "Via Roma").put("street_number", "12").put("province", "RM")
        .put("gps", new JSONObject().put("latitude", "41.9").put("longitude", "12.5"));
    server.list("users").put(user);
    String token = type == null ? "expired" : BaseRoutes.newUserToken(server, id);
    if (type != null) server.find("userTokens", "token", token).put("type", type);
    Activity h = Robolectric.buildActivity(Activity.class).setup().get();
    // The session is built from a copy of the user JSON, so the token, type and has_password keys
    // never reach the server's record.
    QualeBexSession.getInstance(h).updateSessionDetails(this, UserModel.fromJson(new JSONObject(user.toString())
        .put("token", token).put("type", type).put("has_password", true).toString()), h);
    ProfileActivity.editProfile(h);
    a = Robolectric.buildActivity(ProfileActivity.class, shadowOf(h).getNextStartedActivity()).setup().get();
    f = (UserProfileFragment) a.getSupportFragmentManager().findFragmentById(R.id.profile_container);
    // Returns once the fragment has its user model or the activity has closed, which covers both
    // the success and the error path.
    assertTrue(waitFor(() -> f.userModel != null || a.isFinishing()));
  }

  private void tap(int id) {
    a.findViewById(id).performClick();
  }

  private static String toast() {
    return ShadowToast.getTextOfLatestToast();
  }

  @Test
  public void loadErrorToastsAndCloses() throws Exception {
    open(true, null);
    // The unknown token makes the load fail: the activity closes with the server error toast.
    assertTrue(a.isFinishing());
    assertEquals(a.getString(R.string.server_error), toast());
    ShadowToast.reset();
    UserProfileFragment g;
    synchronized (server) { // the error arrives once the user has left the screen
      ActivityController<ProfileActivity> c = Robolectric.buildActivity(ProfileActivity.class, a.getIntent()).setup();
      g = (UserProfileFragment) c.get().getSupportFragmentManager().findFragmentById(R.id.profile_container);
      // The second activity is torn down before the error reaches it. It must still hide its
      // progress bar but show no toast.
      c.pause().stop().destroy();
    }
    assertTrue(waitFor(() -> g.progressBar.getVisibility() == GONE));
    assertNull(toast());
  }

  @Test
  public void addressByMapOrGps() throws Exception {
    open(false, "oauth_google");
    // An oauth_google account cannot edit its first name. With no address on record, the
    // no-address view and a dialog appear.
    assertFalse(f.firstNameInput.isEnabled());
    assertEquals(VISIBLE, f.noAddressView.getVisibility());
    ShadowDialog.getLatestDialog().findViewById(R.id.generic_dialog_confirm).performClick();
    SignUpTest.geocode(f.geocoder, "Roma");
    // Result code -1 is Activity.RESULT_OK. The map result fills the address using the geocoder
    // primed with Roma just before.
    shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, -1, new Intent());
    assertEquals("Via Roma 12 Roma (RM)", f.addressText.getText().toString());
    assertTrue(f.confirmButton.isEnabled());
    shadowOf(a.getApplication()).grantPermissions(ACCESS_FINE_LOCATION);
    // Granting the permission and setting a last known fix lets the GPS button resolve a location
    // through the geocoder, which is now primed with Milano.
    shadowOf(a.getSystemService(LocationManager.class)).setLastKnownLocation("gps", new Location("gps"));
    SignUpTest.geocode(f.geocoder, "Milano");
    tap(R.id.profile_gps);
    assertEquals("Via Roma 12 Milano (MI)", f.addressText.getText().toString());
    tap(R.id.profile_biography_row);
    assertTrue(f.biographyInput.hasFocus());
  }

  @Test
  public void birthDateThenLeavingAsks() throws Exception {
    open(true, "e_mail");
    f.yearInput.performClick();
    DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
    // DatePicker months are zero-based, so 3 is April. Button -1 is the dialog's positive button.
    picker.updateDate(1985, 3, 2);
    picker.getButton(-1).performClick();
    assertTrue(waitFor(() -> "1985".equals(f.yearInput.getText().toString())));
    assertTrue(f.confirmButton.isEnabled());
    // Back with unsaved changes asks for confirmation instead of closing. Confirming the dialog
    // then closes the screen.
    a.onBackPressed();
    assertFalse(a.isFinishing());
    ShadowDialog.getLatestDialog().findViewById(R.id.generic_dialog_confirm).performClick();
    assertTrue(a.isFinishing());
  }

  @Test
  public void photoChoicesAndUpload() throws Exception {
    open(true, "e_mail");
    // The photo menu always has four items, and this order matters. Item 0 starts an activity for
    // result with request code 103. Item 2 asks for a permission, which is answered with empty
    // arrays, so it counts as denied and gives the toast checked below. Item 1 runs after the
    // camera and storage grants, and its started activity is the one whose result is delivered
    // after the loop.
    for (int item : new int[]{0, 2, 3, 1}) {
      if (item == 1) shadowOf(a.getApplication()).grantPermissions(CAMERA, WRITE_EXTERNAL_STORAGE);
      tap(R.id.profile_change_photo);
      AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
      assertEquals(4, d.getListView().getCount());
      shadowOf(d).clickOnItem(item);
      if (item == 0) assertEquals(103, shadowOf(a).getNextStartedActivityForResult().requestCode);
      if (item == 2) a.onRequestPermissionsResult(a.pendingRequests.keySet().iterator().next(), new String[0], new int[0]);
    }
    assertEquals(a.getString(R.string.permission_denied), toast());
    shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, -1,
        new Intent().putExtra("data", Bitmap.createBitmap(9, 9, Bitmap.Config.ARGB_8888)));
    assertEquals(GONE, f.initialsText.getVisibility());
    f.confirmButton.performClick();
    ShadowLooper l = shadowOf(Looper.getMainLooper());
    // Steps the main looper one task at a time and sleeps 5 ms when it is idle, for at most 2000
    // rounds, until the upload reports 100. The upload also runs off the main thread.
    for (int i = 0; i < 2000 && f.progressBar.getProgress() < 100; i++) if (l.isIdle()) Thread.sleep(5); else l.runOneTask();
    assertEquals(100, f.progressBar.getProgress());
    assertTrue(waitFor(a::isFinishing));
    assertTrue(user.getBoolean("has_image"));
  }

  @Test
  public void deleteAccountFromTheProfile() throws Exception {
    open(true, "e_mail");
    tap(R.id.profile_delete_account);
    DeleteAccountActivity d = Robolectric.buildActivity(DeleteAccountActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
    ((RadioButton) d.findViewById(R.id.delete_reason_not_used)).setChecked(true);
    d.passwordInput.setText("segreta123");
    d.findViewById(R.id.delete_button).performClick();
    ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.user_dialog_confirm_btn).performClick();
    assertTrue(waitFor(d::isFinishing));
    assertEquals(d.getString(R.string.account_deleted), toast());
    // After deletion the app returns to MainActivity.
    assertEquals(MainActivity.class.getName(), shadowOf(d).getNextStartedActivity().getComponent().getClassName());
  }
}
