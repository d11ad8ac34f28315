/*
 * Drives the sign-in, sign-up, password reset and password change screens through short helpers
 * that all act on the current activity a. setUp gives each test a fresh user with a known
 * password, plus a guest token in the session that never expires. The Facebook and Google flows
 * take the account to return from system properties, which google and facebook set and noAccounts
 * clears. answer replays a third-party sign-in by running the started activity and passing its
 * result back. Reset codes are read from the server log, and `user` is the object the server
 * holds, so password changes show up in it.
 */
package it.qualebex.qualebex.sign;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.*;
import android.view.*;
import android.widget.*;

import androidx.fragment.app.*;

import com.facebook.FacebookActivity;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.ServerTest;
import it.qualebex.qualebex.dataModels.UserModel;
import it.qualebex.qualebex.ui.activities.*;
import it.qualebex.qualebex.ui.fragments.*;
import it.qualebex.qualebex.utils.QualeBexSession;

import org.json.JSONObject;
import org.junit.*;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.BaseRoutes;

/** Sign-in (issue 5) and password reset and change (issue 7). */
public class SignTest extends ServerTest {
    /**
     * The activity under test. open and the main-tab test set it, and every view helper reads from
     * it.
     */
    private FragmentActivity a;
    /**
     * The same object the server keeps in its users list, so server-side password changes are
     * visible here.
     */
    private JSONObject user;
    private String mail;

    @Before
    public void setUp() throws Exception {
        String id = server.nextId();
        mail = "reset" + id + "@example.org";
        server.list("users").put(user = new JSONObject().put("id", id).put("email", mail).put("password", "vecchia123"));
        // Long.MAX_VALUE as the expiry keeps the guest token valid for the whole test.
        server.list("guestTokens").put(new JSONObject().put("token", id).put("expires", Long.MAX_VALUE));
        session().setGuestToken(id);
    }

    @After
    public void noAccounts() {
        // Both account properties are cleared so an account set by one test cannot leak into the
        // next.
        System.clearProperty(LoginManager.ACCOUNT_PROPERTY);
        System.clearProperty("stub.google.account");
    }

    private static QualeBexSession session() {
        return QualeBexSession.getInstance(RuntimeEnvironment.getApplication());
    }

    private void open(Class<? extends FragmentActivity> c, Intent extras) {
        // Setting the class onto the given intent keeps its extras, so a started intent can be
        // reopened as is.
        a = Robolectric.buildActivity(c, extras.setClass(RuntimeEnvironment.getApplication(), c)).setup().get();
    }

    private void sign(boolean login) {
        // The login_key extra picks the entry screen's mode: sign-in when true, sign-up when
        // false.
        open(SignActivity.class, new Intent().putExtra("login_key", login));
    }

    private View v(int id) {
        // Idling the main looper first runs posted work such as fragment transactions, so lookups
        // see the current screen.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return a.findViewById(id);
    }

    private Fragment shown() {
        // The condition is always true and the result is ignored; only the call's side effects
        // matter before the first fragment is read.
        waitFor(() -> true);
        return a.getSupportFragmentManager().getFragments().get(0);
    }

    private String t(int id) {
        return ((TextView) v(id)).getText().toString();
    }

    private void type(int id, String s) {
        ((EditText) v(id)).setText(s);
    }

    private void tap(int id) {
        v(id).performClick();
    }

    private int color(int id) {
        // Returns 0 exactly when the text has the active-button colour, so assertEquals(0, ...)
        // means active and assertNotEquals(0, ...) means inactive.
        return ((TextView) v(id)).getCurrentTextColor() - a.getColor(R.color.buttonActiveTextColor);
    }

    private void emailTab() {
        sign(true);
        tap(R.id.signup_email_password_btn);
    }

    private void signedIn(String user) {
        assertTrue(waitFor(a::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // The session user's JSON only has to contain the given e-mail or number somewhere.
        assertTrue(session().getUser().toJson().toString().contains(user));
    }

    private Intent started(String key, String value) {
        // Waits for the next started activity, then consumes it, so a later call sees the one
        // after it.
        assertTrue(waitFor(() -> shadowOf(a).peekNextStartedActivity() != null));
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(value, next.getStringExtra(key));
        return next;
    }

    private void pickPrefix(int prefixView, int row) {
        View sheet = v(R.id.bottom_sheet_dialog_container);
        tap(prefixView);
        assertEquals(View.VISIBLE, sheet.getVisibility());
        // Row 0 of the sheet's list is the header with the close button, so prefix row n sits at
        // child n + 1.
        row(row + 1).performClick();
        assertEquals(View.GONE, sheet.getVisibility());
    }

    private View row(int i) {
        // Child 0 of the sheet is the filter field and child 1 is the list of rows.
        return ((ViewGroup) ((ViewGroup) v(R.id.bottom_sheet_dialog_container)).getChildAt(1)).getChildAt(i);
    }

    @Test
    public void prefixSheetFiltersAndCloses() {
        emailTab();
        tap(R.id.sign_in_prefix);
        ((EditText) ((ViewGroup) v(R.id.bottom_sheet_dialog_container)).getChildAt(0)).setText("41");
        // Typing "41" in the filter leaves one prefix: "+41" at index 1 under the header, and
        // nothing at index 2.
        assertEquals("+41", ((TextView) row(1)).getText().toString());
        assertNull(row(2));
        row(0).findViewById(R.id.bottom_sheet_close).performClick();
        assertEquals(View.GONE, v(R.id.bottom_sheet_dialog_container).getVisibility());
        // Closing without a choice keeps the default "+39".
        assertEquals("+39", t(R.id.sign_in_prefix));
    }

    @Test
    public void entryScreenModesAndButtons() {
        sign(true);
        // In login mode the secondary button leads to sign-up, and in sign-up mode it leads to
        // sign-in.
        assertEquals("Sign in MetroPress", t(R.id.sign_title));
        assertEquals("Sign up", t(R.id.signup_sign_in_btn));
        tap(R.id.signup_sign_in_btn);
        assertTrue(shown() instanceof SignUpWithEmailFragment);
        sign(false);
        assertEquals("Sign up MetroPress", t(R.id.sign_title));
        tap(R.id.signup_sign_in_btn);
        assertTrue(shown() instanceof SignInWithEmailFragment);
        sign(false);
        TextView email = (TextView) v(R.id.signup_email_password);
        tap(R.id.signup_email_password_btn);
        // Choosing the e-mail option turns its label to the active colour.
        assertEquals(a.getColor(R.color.buttonActiveTextColor), email.getCurrentTextColor());
        assertTrue(shown() instanceof SignUpWithEmailFragment);
        sign(true);
        tap(R.id.toolbar_skip_btn);
        assertTrue(a.isFinishing());
    }

    @Test
    public void emailSignInThenPrefilled() {
        emailTab();
        type(R.id.sign_in_email, "anna.rossi@example.org");
        // The confirm button stays inactive until both e-mail and password are filled in.
        assertNotEquals(0, color(R.id.sign_in_email_confirm_btn));
        type(R.id.sign_in_password, "password1");
        assertEquals(0, color(R.id.sign_in_email_confirm_btn));
        tap(R.id.sign_in_email_confirm_btn);
        assertEquals(View.VISIBLE, v(R.id.progress_container).getVisibility());
        signedIn("anna.rossi@example.org");
        emailTab();
        // A later sign-in screen comes up pre-filled with the last e-mail used.
        assertEquals("anna.rossi@example.org", t(R.id.sign_in_email));
    }

    @Test
    public void emailSignInErrorsAndForgot() {
        emailTab();
        type(R.id.sign_in_email, "anna.rossi@example.org");
        type(R.id.sign_in_password, "sbagliata1");
        ((EditText) v(R.id.sign_in_password)).onEditorAction(6);
        assertTrue(waitFor(() -> "Wrong password".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(View.GONE, v(R.id.progress_container).getVisibility());
        type(R.id.sign_in_email, "nessuno@example.org");
        tap(R.id.sign_in_email_confirm_btn);
        // An unknown e-mail moves to the sign-up form without the "no account" toast, and the
        // session stays logged out.
        assertTrue(waitFor(() -> shown() instanceof SignUpWithEmailFragment));
        assertNotEquals("No account with these data", ShadowToast.getTextOfLatestToast());
        assertFalse(session().isLoggedIn());
        a.onBackPressed();
        tap(R.id.sign_in_forgot_password_btn);
        started(ResetPasswordActivity.RESET_TYPE, "EMAIL");
    }

    @Test
    public void phoneSignInWithPrefixSheet() {
        emailTab();
        pickPrefix(R.id.sign_in_prefix, 1);
        assertEquals("+41", t(R.id.sign_in_prefix));
        // Row 0 selects "+39" again; the later reset screen shows that prefix.
        pickPrefix(R.id.sign_in_prefix, 0);
        type(R.id.sign_in_phone_number, "33");
        // "33" is too short, so the screen stays on the e-mail and phone form.
        tap(R.id.sign_in_phone_confirm_btn);
        assertTrue(shown() instanceof SignInWithEmailFragment);
        type(R.id.sign_in_phone_number, "333 1234567");
        tap(R.id.sign_in_phone_confirm_btn);
        // "333 1234567" with +39 becomes "393331234567": spaces are dropped and the prefix digits
        // are joined on without the plus.
        assertEquals("393331234567", ((SignInWithPasswordFragment) shown()).pendingData);
        tap(R.id.sign_in_password_forgot_btn);
        // The PHONE reset intent is kept and reopened after sign-in to check that the number is
        // pre-filled.
        Intent reset = started(ResetPasswordActivity.RESET_TYPE, "PHONE");
        type(R.id.sign_in_password, "password2");
        tap(R.id.sign_in_password_confirm_btn);
        signedIn("393331234567");
        // A phone sign-in is recorded with the type "msisdn".
        assertEquals("msisdn", session().getLastType(a));
        open(ResetPasswordActivity.class, reset);
        assertEquals("+39 3331234567", t(R.id.sign_up_prefix) + " " + t(R.id.sign_up_phone_number));
        assertEquals(0, color(R.id.reset_password_phone_confirm_btn));
        emailTab();
        assertEquals("3331234567", t(R.id.sign_in_phone_number));
        tap(R.id.sign_in_phone_confirm_btn);
        assertEquals("393331234567", ((SignInWithPasswordFragment) shown()).pendingData);
    }

    /** The sign-in service's activity, started by a's tap, answers a with its result. */
    private void answer(Class<? extends Activity> service) {
        Intent pick = shadowOf(a).getNextStartedActivity();
        // The service activity is built from the very intent a started, and its result is
        // delivered back to a.
        Activity hub = Robolectric.buildActivity(service, pick).setup().get();
        shadowOf(a).receiveResult(pick, shadowOf(hub).getResultCode(), shadowOf(hub).getResultIntent());
    }

    private void google(String account) {
        System.setProperty("stub.google.account", account);
        tap(R.id.signup_google_btn);
        // The Google button turns active and its progress overlay shows before the answer arrives.
        assertEquals(0, color(R.id.signup_google));
        assertEquals(View.VISIBLE, v(R.id.sign_progress_container).getVisibility());
        answer(SignInHubActivity.class);
    }

    @Test
    public void googleSignInOrRegistration() {
        sign(false);
        google("");
        assertEquals(View.GONE, v(R.id.sign_progress_container).getVisibility());
        google("anna.rossi@example.org");
        // A known Google account ends with a toast and the progress hidden, without finishing the
        // activity.
        assertTrue(waitFor(() -> ShadowToast.shownToastCount() > 0 && v(R.id.sign_progress_container).getVisibility() == View.GONE));
        google("nuova@example.org|Nuova Utente");
        assertTrue(waitFor(() -> shadowOf(a).peekNextStartedActivity() != null));
        Intent profile = shadowOf(a).getNextStartedActivity();
        // An unknown Google account opens the profile screen to register, carrying the e-mail
        // under data.key and the type GOOGLE.
        assertEquals(ProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("nuova@example.org", profile.getStringExtra("data.key"));
        assertEquals("GOOGLE", profile.getStringExtra("data.type.key"));
        sign(false);
        google("giulia.verdi@example.org");
        signedIn("giulia.verdi@example.org");
    }

    private void facebook(String account, int button) throws Exception {
        server.list("users").put(new JSONObject().put("id", server.nextId()).put("facebook", "fb@example.org"));
        System.setProperty(LoginManager.ACCOUNT_PROPERTY, account);
        tap(button);
        answer(FacebookActivity.class);
    }

    @Test
    public void facebookSignInOrRegistration() throws Exception {
        sign(false);
        facebook("", R.id.signup_facebook_btn);
        assertEquals(0, color(R.id.signup_facebook));
        assertEquals(View.GONE, v(R.id.sign_progress_container).getVisibility());
        facebook("ignoto@example.org", R.id.signup_facebook_btn);
        // An unknown Facebook account is sent to registration with the type FACEBOOK.
        started("data.type.key", "FACEBOOK");
        sign(false);
        facebook("fb@example.org", R.id.signup_facebook_btn);
        signedIn("fb@example.org");
    }

    @Test
    public void facebookSignInFromMainTabShowsIt() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        a = main;
        tap(R.id.main_tab_menu);
        facebook("", R.id.settings_sign_in_facebook);
        facebook("ignoto@example.org", R.id.settings_sign_in_facebook);
        // From the menu tab, an unknown Facebook account neither logs in nor shows a toast; the
        // extra argument bounds the wait.
        assertFalse(waitFor(() -> session().isLoggedIn() || ShadowToast.shownToastCount() > 0, 1000));
        tap(R.id.main_tab_feed);
        facebook("fb@example.org", R.id.feed_sign_in_facebook);
        assertTrue(waitFor(() -> session().isLoggedIn()));
        // A Facebook sign-in from the feed tab keeps the feed showing and hides its sign-in
        // banner.
        assertEquals(MainActivity.CurrentFragment.FEED_FRAGMENT, main.currentFragment);
        assertEquals(View.GONE, v(R.id.feed_sign_in).getVisibility());
    }

    private Fragment sendTo(String email) {
        open(ResetPasswordActivity.class, new Intent().putExtra(ResetPasswordActivity.RESET_TYPE, "EMAIL"));
        type(R.id.reset_password_email, email);
        tap(R.id.reset_password_email_confirm_btn);
        return shown();
    }

    private String code(String who) {
        String last = null;
        // The last log line for this address wins, and its final six characters are the code; null
        // if no code was ever sent.
        for (String line : server.log) if (line.startsWith("code recover " + who + ":")) last = line.substring(line.length() - 6);
        return last;
    }

    private static EditText[] boxes(ResetUserCodeFragment f) {
        return new EditText[] {f.codeDigit1, f.codeDigit2, f.codeDigit3, f.codeDigit4, f.codeDigit5, f.codeDigit6};
    }

    private static void enter(ResetUserCodeFragment f, String code) {
        EditText[] b = boxes(f);
        // Only the first box gets focus by hand; the asserts in the loop require each filled box
        // to move focus to the next.
        b[0].requestFocus();
        for (int i = 0; i < 6; i++) {
            assertTrue(b[i].hasFocus());
            b[i].setText(code.substring(i, i + 1));
        }
    }

    private int blue(int icon) {
        // Returns 1 when the icon is tinted light blue with SRC_ATOP and 0 otherwise, so two icons
        // can be summed.
        return new PorterDuffColorFilter(a.getColor(R.color.light_blue), PorterDuff.Mode.SRC_ATOP).equals(((ImageView) v(icon)).getColorFilter()) ? 1 : 0;
    }

    @Test
    public void emailResetSetsNewPassword() throws Exception {
        ResetUserCodeFragment f = (ResetUserCodeFragment) sendTo(mail);
        assertEquals("We sent a code to " + mail, t(R.id.user_code_desc));
        assertTrue(waitFor(() -> !f.requesting));
        assertEquals("We sent a code to " + mail, ShadowToast.getTextOfLatestToast());
        enter(f, code(mail));
        assertTrue(waitFor(() -> shown() instanceof ResetPasswordFragment));
        type(R.id.reset_password_text, "lunghissima");
        // "lunghissima" passes the first check but fails the second, so confirm stays inactive and
        // the tap below is ignored.
        assertEquals(1, blue(R.id.reset_password_check_icon_1));
        assertEquals(0, blue(R.id.reset_password_check_icon_2));
        assertNotEquals(0, color(R.id.reset_password_confirm_btn));
        tap(R.id.reset_password_confirm_btn);
        type(R.id.reset_password_text, "nuova1234");
        // "nuova1234" passes both checks: 1 + 1 = 2, and confirm becomes active.
        assertEquals(2, blue(R.id.reset_password_check_icon_1) + blue(R.id.reset_password_check_icon_2));
        assertEquals(0, color(R.id.reset_password_confirm_btn));
        tap(R.id.reset_password_confirm_btn);
        assertTrue(waitFor(a::isFinishing));
        // Signing in again with the new password proves the reset reached the server.
        emailTab();
        type(R.id.sign_in_email, mail);
        type(R.id.sign_in_password, "nuova1234");
        tap(R.id.sign_in_email_confirm_btn);
        signedIn(mail);
    }

    @Test
    public void leavingBeforeTheCodeAnswerShowsNothing() {
        open(ResetPasswordActivity.class, new Intent().putExtra(ResetPasswordActivity.RESET_TYPE, "EMAIL"));
        type(R.id.reset_password_email, mail);
        ResetUserCodeFragment f;
        synchronized (server) { // the server answers once the user has gone back
            tap(R.id.reset_password_email_confirm_btn);
            f = (ResetUserCodeFragment) shown();
            a.onBackPressed();
        }
        // Once the delayed reply has been handled, no toast may appear for a screen the user has
        // already left.
        assertTrue(waitFor(() -> !f.requesting));
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void wrongCodeClearsAndResendSendsAnother() {
        ResetUserCodeFragment f = (ResetUserCodeFragment) sendTo(mail);
        assertTrue(waitFor(() -> !f.requesting));
        // Picks a code that is sure to differ from the one sent.
        enter(f, code(mail).equals("000000") ? "111111" : "000000");
        assertTrue(waitFor(() -> "The code is not right".equals(ShadowToast.getTextOfLatestToast())));
        // A wrong code clears all six boxes and puts focus back on the first one.
        for (EditText b : boxes(f)) assertEquals("", b.getText().toString());
        assertTrue(f.codeDigit1.hasFocus());
        int before = server.log.size();
        tap(R.id.user_code_resend_btn);
        // The resend toast is shown at once, before the server answers; the log growth below
        // confirms that a new send happened.
        assertEquals("Code sent again", ShadowToast.getTextOfLatestToast());
        assertTrue(waitFor(() -> server.log.size() > before && !f.requesting));
        assertSame(f, shown());
    }

    @Test
    public void unknownOrOauthAccountGoesBack() {
        for (String who : new String[] {"nessuno@example.org", "giulia.verdi@example.org"}) {
            sendTo(who);
            // Both addresses lead back to the e-mail form without the "code sent" toast.
            assertTrue(waitFor(() -> shown() instanceof EmailResetPasswordFragment));
            assertNotEquals("We sent a code to " + who, ShadowToast.getTextOfLatestToast());
        }
        // No code was ever logged for the unknown address.
        assertNull(code("nessuno@example.org"));
    }

    @Test
    public void phoneResetSendsCodeToNumber() {
        open(ResetPasswordActivity.class, new Intent().putExtra(ResetPasswordActivity.RESET_TYPE, "PHONE"));
        pickPrefix(R.id.sign_up_prefix, 0);
        assertEquals("+39", t(R.id.sign_up_prefix));
        type(R.id.sign_up_phone_number, "33");
        tap(R.id.reset_password_phone_confirm_btn);
        assertTrue(shown() instanceof PhoneResetPasswordFragment);
        type(R.id.sign_up_phone_number, "3331234567");
        assertEquals(0, color(R.id.reset_password_phone_confirm_btn));
        tap(R.id.reset_password_phone_confirm_btn);
        // The screen text names SMS and the full number with its plus; the log key below has no
        // plus.
        assertEquals("We sent a code by SMS to +393331234567", t(R.id.user_code_desc));
        assertTrue(waitFor(() -> "We sent a code to +393331234567".equals(ShadowToast.getTextOfLatestToast())));
        assertNotNull(code("393331234567"));
    }

    private String change(String old, String pw, String pw2) {
        open(ChangePasswordActivity.class, new Intent());
        type(R.id.change_password_old, old);
        type(R.id.change_password_new, pw);
        type(R.id.change_password_confirm, pw2);
        tap(R.id.change_password_submit);
        return t(R.id.change_password_message);
    }

    @Test
    public void changePasswordChecksInOrderThenSends() throws Exception {
        // The session is signed in with a fresh user token, because a password change needs a
        // logged-in user.
        JSONObject data = new JSONObject(user.toString()).put("token", BaseRoutes.newUserToken(server, user.getString("id")))
                .put("type", "e_mail").put("has_password", true);
        session().updateSessionDetails(this, UserModel.fromJson(data.toString()), RuntimeEnvironment.getApplication());
        // Checks run in order: the current password comes first, so the short "corta" fails before
        // the invalid new values are looked at.
        assertEquals("Enter your current password", change("corta", "x", "y"));
        // A letters-only new password is refused as invalid.
        assertEquals("Enter a valid password", change("vecchia123", "soloLettere", "soloLettere"));
        assertEquals("The passwords differ", change("vecchia123", "nuova1234", "nuova12345"));
        change("sbagliata1", "nuova1234", "nuova1234");
        // Only the wrong current password reaches the server, so its message arrives
        // asynchronously.
        assertTrue(waitFor(() -> "The current password is wrong".equals(t(R.id.change_password_message))));
        change("vecchia123", "nuova1234", "nuova1234");
        assertTrue(waitFor(a::isFinishing));
        // A successful change writes the new password into the server's record, which `user`
        // shares.
        assertEquals("nuova1234", user.getString("password"));
    }
}
