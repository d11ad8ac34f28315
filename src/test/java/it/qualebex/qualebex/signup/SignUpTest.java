/*
 * Drives the sign-up screens end to end against the test server from ServerTest, under a guest
 * session that is set up before each test. A bare host activity launches SignActivity or
 * ProfileActivity. The intent it queues is replayed into a real activity held in a, which the tap,
 * type and top helpers then act on. The tests walk the e-mail code and password steps and the
 * profile form for e-mail and Google accounts. They check the server records, the session user and
 * the activities each step starts.
 */
package it.qualebex.qualebex.signup;

import static android.Manifest.permission.*;
import static android.view.View.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.*;
import android.text.method.PasswordTransformationMethod;
import android.view.*;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.ServerTest;
import it.qualebex.qualebex.ui.activities.*;
import it.qualebex.qualebex.ui.activities.SignActivity.SignUpType;
import it.qualebex.qualebex.ui.fragments.*;
import it.qualebex.qualebex.utils.QualeBexSession;

import java.util.Arrays;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.*;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.*;

public class SignUpTest extends ServerTest {
  /**
   * Plain host used only as a context to launch the screens; the intents it starts are read back
   * through its shadow.
   */
  private Activity h;
  /**
   * Activity under test; tap, type and top all read it, so each test must set it before calling
   * them.
   */
  private FragmentActivity a;

  @Before
  public void guest() throws Exception {
    // The token never expires, and the session gets the same token below, so every request runs as
    // this guest.
    server.list("guestTokens").put(new JSONObject().put("token", "g-b3").put("expires", Long.MAX_VALUE));
    h = Robolectric.buildActivity(Activity.class).setup().get();
    QualeBexSession.getInstance(h).setGuestToken("g-b3");
  }

  private Object top() {
    // The condition never holds, so this only gives pending fragment transactions and callbacks
    // time to run before the lookup.
    waitFor(() -> false, 50);
    // SignActivity and ProfileActivity host their fragments in different containers, so the id
    // follows the activity type.
    return a.getSupportFragmentManager().findFragmentById(a instanceof SignActivity ? R.id.sign_container : R.id.profile_container);
  }

  private void tap(int id) {
    a.findViewById(id).performClick();
  }

  private void type(int id, String text) {
    ((EditText) a.findViewById(id)).setText(text);
  }

  private static String toast() {
    return ShadowToast.getTextOfLatestToast();
  }

  private static String code() {
    // Relies on the latest server log line ending with the code just issued; its last six
    // characters are taken as that code.
    String l = server.log.get(server.log.size() - 1);
    return l.substring(l.length() - 6);
  }

  private void emailForm() {
    SignActivity.openSign(h, false, false);
    // openSign only queues an intent on the host; building the activity from that intent is what
    // creates the screen.
    a = Robolectric.buildActivity(SignActivity.class, shadowOf(h).getNextStartedActivity()).setup().get();
    tap(R.id.signup_email_password_btn);
    assertTrue(waitFor(() -> a.findViewById(R.id.sign_up_email) != null));
  }

  @Test
  public void skipAndPasswordToggle() {
    emailForm();
    tap(R.id.sign_up_password_toggle);
    assertFalse(((EditText) a.findViewById(R.id.sign_up_password)).getTransformationMethod() instanceof PasswordTransformationMethod);
    tap(R.id.toolbar_skip_btn);
    assertTrue(a.isFinishing());
  }

  @Test
  public void codeThenPasswordOpenRegistration() {
    emailForm();
    String email = "neo" + server.nextId() + "@x.it";
    // An incomplete address must be refused, leaving the e-mail fragment on top.
    type(R.id.sign_up_email, "neo@");
    tap(R.id.sign_up_email_confirm_btn);
    assertTrue(top() instanceof SignUpWithEmailFragment);
    type(R.id.sign_up_email, email);
    tap(R.id.sign_up_email_confirm_btn);
    assertTrue(waitFor(() -> ("We sent a code to " + email).equals(toast())));
    SignUpUserCodeFragment c = (SignUpUserCodeFragment) top();
    String first = code();
    // Keeps the first five characters and flips the last between 0 and 1, so the code is surely
    // wrong: one ending in 0 ends in 1, any other ending becomes 0. All six characters go into the
    // first box.
    c.codeBox1.setText(first.substring(0, 5) + (first.endsWith("0") ? "1" : "0"));
    assertTrue(waitFor(() -> "The code is not right".equals(toast())));
    // A refused code clears the boxes and puts focus back on the first one.
    assertEquals("", c.codeBox6.getText().toString());
    assertTrue(c.codeBox1.hasFocus());
    tap(R.id.user_code_resend_btn);
    assertEquals(a.getString(R.string.user_code_confirm_resend), toast());
    assertTrue(waitFor(() -> !first.equals(code())));
    c.codeBox1.setText(code());
    assertTrue(waitFor(() -> top() instanceof CreatePasswordFragment));
    type(R.id.create_password_text, "short");
    tap(R.id.create_password_confirm_btn);
    // A password this short must not start the profile screen.
    assertNull(shadowOf(a).getNextStartedActivity());
    type(R.id.create_password_text, "segreta123");
    tap(R.id.create_password_confirm_btn);
    Intent profile = shadowOf(a).getNextStartedActivity();
    // The profile screen receives the e-mail and the password as extras under these keys.
    assertEquals(email, profile.getStringExtra("data.key"));
    assertEquals("segreta123", profile.getStringExtra("pin.key"));
  }

  private SignUpProfileFragment registration(String email, SignUpType type) {
    // Opens the profile form directly for the given sign-up type with the password already chosen;
    // the e-mail may be null when the account is picked later.
    ProfileActivity.openProfile(h, email, "segreta123", null, type, (String) null);
    a = Robolectric.buildActivity(ProfileActivity.class, shadowOf(h).getNextStartedActivity()).setup().get();
    return (SignUpProfileFragment) top();
  }

  /**
   * Makes the shadowed geocoder answer every reverse lookup with one address at Via Roma 12 in the
   * given city; a null city leaves the locality empty.
   */
  public static void geocode(Geocoder g, String city) {
    Address p = new Address(Locale.ITALY);
    p.setLocality(city);
    p.setThoroughfare("Via Roma");
    p.setSubThoroughfare("12");
    p.setLatitude(41.9);
    p.setLongitude(12.5);
    ((ShadowGeocoder) Shadow.extract(g)).setFromLocation(Arrays.asList(p));
  }

  /**
   * Pops the oldest activity started for a result, so calls must follow the order in which the
   * screen starts them.
   */
  private Intent started() {
    return shadowOf(a).getNextStartedActivityForResult().intent;
  }

  @Test
  public void emailRegistration() throws Exception {
    String email = "eva" + server.nextId() + "@x.it";
    SignUpProfileFragment f = registration(email, SignUpType.EMAIL);
    int[] needs = {R.string.name_empty, R.string.surname_empty, R.string.new_content_location_missing};
    // Each tap reports the first missing field in turn: name, then surname, then location. After
    // each toast the name (first pass) or the surname is filled, so the next tap moves on.
    for (int i = 0; i < 3; i++) {
      tap(R.id.sign_up_profile_confirm_btn);
      assertEquals(a.getString(needs[i]), toast());
      (i == 0 ? f.nameEditText : f.surnameEditText).setText("Neri");
    }
    shadowOf(a.getApplication()).grantPermissions(ACCESS_FINE_LOCATION);
    // With fine location granted and a last known GPS fix, the GPS button fills the address from
    // the geocoder answer set below.
    shadowOf(a.getSystemService(LocationManager.class)).setLastKnownLocation("gps", new Location("gps"));
    geocode(f.geocoder, "Roma");
    tap(R.id.sign_up_profile_gps_btn);
    // The province in brackets is derived by the app from the city.
    assertEquals("Via Roma 12 Roma (RM)", f.addressText.getText().toString());
    f.birthDateInput.setText("01/02/1990");
    f.consentCheck.setChecked(true);
    tap(R.id.sign_up_profile_confirm_btn);
    // While the request is pending the overlay consumes touches, so the form cannot be used
    // meanwhile.
    assertTrue(f.overlayView.dispatchTouchEvent(MotionEvent.obtain(0, 0, 0, 0, 0, 0)));
    assertTrue(waitFor(() -> "The code was not verified".equals(toast())));
    assertEquals(GONE, f.overlayView.getVisibility());
    // Only once the server holds a verified authenticate code for this e-mail does the same
    // confirm succeed.
    server.list("codes").put(new JSONObject().put("flow", "authenticate").put("user", email).put("verified", true));
    tap(R.id.sign_up_profile_confirm_btn);
    assertTrue(waitFor(() -> top() instanceof ProfileThankYouFragment));
    assertEquals("e_mail", QualeBexSession.getInstance(a).getUser().getType());
    JSONObject u = server.find("users", "email", email);
    // The stored fields come from the geocoded address, the year of 01/02/1990 and the checked
    // consent stored as 1.
    assertEquals("RM Roma Via Roma 12 1990 1", String.join(" ", u.getString("province"), u.getString("city"),
        u.getString("address"), u.getString("street_number"), u.getString("year"), u.getString("marketing_consent")));
    tap(R.id.profile_thank_you_skip);
    // Skipping asks for confirmation before MainActivity opens and this screen finishes.
    ShadowDialog.getLatestDialog().findViewById(R.id.generic_dialog_confirm).performClick();
    assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    assertTrue(a.isFinishing());
  }

  @Test
  public void googleRegistrationWithPhoto() throws Exception {
    String email = "gino" + server.nextId() + "@x.it";
    SignUpProfileFragment f = registration(null, SignUpType.GOOGLE);
    // The account result comes as e-mail, a bar, then first and last name; the form fills and
    // locks name and surname from it.
    shadowOf(a).receiveResult(started(), -1, new Intent().putExtra("stub.google.account", email + "|Gino Verdi"));
    assertEquals(email + " Verdi", f.emailInput.getText() + " " + f.surnameInput.getText());
    assertFalse(f.nameInput.isEnabled() || f.surnameInput.isEnabled());
    assertEquals(VISIBLE, f.addPhotoView.getVisibility());
    // A lookup with no locality hides the map, while a city shows it. The location-missing toast
    // checked after the loop is the one from the null pass.
    for (String city : new String[]{null, "Roma"}) {
      geocode(f.geocoder, city);
      f.locationEditText.performClick();
      shadowOf(a).receiveResult(started(), -1, new Intent());
      assertEquals(city == null ? GONE : VISIBLE, f.mapContainer.getVisibility());
    }
    assertEquals(a.getString(R.string.new_content_location_missing), toast());
    shadowOf(a.getApplication()).grantPermissions(CAMERA, WRITE_EXTERNAL_STORAGE);
    // Each pass opens the four-item source dialog and picks item 0, then item 1, each queuing an
    // activity for a result.
    for (int item = 0; item < 2; item++) {
      f.addPhotoView.performClick();
      AlertDialog sources = ShadowAlertDialog.getLatestAlertDialog();
      assertEquals(4, sources.getListView().getCount());
      shadowOf(sources).clickOnItem(item);
    }
    Intent camera = started();
    // The second queued start must carry request code 103.
    assertEquals(103, shadowOf(a).getNextStartedActivityForResult().requestCode);
    shadowOf(a).receiveResult(camera, -1, new Intent().putExtra("data", Bitmap.createBitmap(9, 9, Bitmap.Config.ARGB_8888)));
    assertEquals(GONE, f.addPhotoView.getVisibility());
    tap(R.id.sign_up_profile_confirm_btn);
    assertTrue(waitFor(() -> top() instanceof ProfileThankYouFragment));
    // The photo is uploaded with the profile, so progress reaches 100 and the server user is
    // marked as having an image.
    assertEquals(100, f.uploadProgressBar.getProgress());
    assertTrue(server.find("users", "google", email).getBoolean("has_image"));
    tap(R.id.profile_thank_you_confirm_btn);
    assertTrue(waitFor(() -> top() instanceof UserProfileFragment));
  }
}
