/*
 * Robolectric tests for the settings menu and the premium flows that PayBillingActivity and
 * PayBillingFragment drive: the menu header and rows, logout, the support and privacy links,
 * subscribing, restoring and the newsletter. A plain FragmentActivity hosts SettingsFragment and
 * starts the other screens. Tests build each screen from the intent the host or a previous screen
 * started. BillingStore scripts the store side, and the server records premium accounts, orders
 * and tokens. Static purchase flags and the store are reset before each test because they outlive
 * a single test.
 */
package it.qualebex.qualebex.settings;

import static it.qualebex.qualebex.ui.activities.PayBillingActivity.BillingNavigation.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import android.app.*;
import android.content.*;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;
import com.android.billingclient.api.BillingStore;
import it.qualebex.qualebex.R;
import it.qualebex.qualebex.core.controllers.LinkRedirectCtrl;
import it.qualebex.qualebex.ServerTest;
import it.qualebex.qualebex.analytics.QualeBexAnalytics;
import it.qualebex.qualebex.dataControllers.PremiumUserCtrl;
import it.qualebex.qualebex.dataModels.UserModel;
import it.qualebex.qualebex.service.PayBilling;
import it.qualebex.qualebex.ui.activities.*;
import it.qualebex.qualebex.ui.content.ContentActivity;
import it.qualebex.qualebex.ui.fragments.*;
import it.qualebex.qualebex.ui.settings.*;
import it.qualebex.qualebex.utils.QualeBexSession;
import java.time.Duration;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.*;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;
import server.BaseRoutes;

public class MenuAndPremiumTest extends ServerTest {
    Context app = RuntimeEnvironment.getApplication();
    /**
     * The controller is kept so tests can pause and resume the host, which also pauses and resumes
     * the settings fragment inside it.
     */
    ActivityController<FragmentActivity> hc;
    FragmentActivity host;
    SettingsFragment f;

    @Before
    public void fresh() {
        host = (hc = Robolectric.buildActivity(FragmentActivity.class).setup()).get();
        BillingStore.reset();
        // Both flags are static, and a purchase left running by an earlier test would otherwise
        // block new ones.
        PayBillingActivity.isPurchasing = PayBilling.purchaseInProgress = false;
    }

    /**
     * Adds a user with a city, zone and image to the server and stores a session for it with a
     * freshly issued token. It returns the id, which premium records key as "user:" + id. The
     * header test expects this image URL to leave the avatar hidden and the initials shown.
     */
    String signIn() throws Exception {
        String id = server.nextId();
        JSONObject u = new JSONObject().put("id", id).put("email", id + "@m.example").put("first_name", "Anna").put("last_name", "Rossi")
                .put("city", "Roma").put("zone", "Centro").put("has_image", true).put("image", "http://127.0.0.1:8089/no.png");
        server.list("users").put(u);
        s().updateSessionDetails(this, UserModel.fromJson(u.put("token", BaseRoutes.newUserToken(server, id)).toString()), app);
        return id;
    }

    QualeBexSession s() {
        return QualeBexSession.getInstance(app);
    }

    JSONObject acc(String id) {
        return server.find("premiumAccounts", "account", "user:" + id);
    }

    static String t(View v) {
        return ((TextView) v).getText().toString();
    }

    /**
     * Polls until the fragment tagged PayBillingFragment is in the requested navigation mode and
     * has a view. Each round runs the main looper for 200 ms. The one-element array lets the
     * lambda hand back the fragment it found.
     */
    static PayBillingFragment shown(PayBillingActivity a, PayBillingActivity.BillingNavigation mode) {
        PayBillingFragment[] p = {null};
        assertTrue(waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            p[0] = (PayBillingFragment) a.getSupportFragmentManager().findFragmentByTag("PayBillingFragment");
            return p[0] != null && p[0].navigation == mode && p[0].getView() != null;
        }));
        return p[0];
    }

    /**
     * Builds the paywall from the host's next started intent, which removes that intent from the
     * queue.
     */
    ActivityController<PayBillingActivity> started() {
        return Robolectric.buildActivity(PayBillingActivity.class, shadowOf(host).getNextStartedActivity()).setup();
    }

    PayBillingActivity wall(String contentId) {
        ContentActivity.openSubscriptionWall(host, contentId, true);
        return started().get();
    }

    void menu() {
        // commitNow attaches the fragment synchronously, so rootView and its rows exist as soon as
        // this returns.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f = SettingsFragment.getInstance()).commitNow();
    }

    static String next(Activity a) {
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * Clicks a menu row and loads the class of the activity the host started. A row that starts
     * nothing makes next throw.
     */
    Class<?> tap(int viewId) throws Exception {
        f.rootView.findViewById(viewId).performClick();
        return Class.forName(next(host));
    }

    @Test
    public void headerAndRowsOnResume() throws Exception {
        signIn();
        menu();
        assertTrue(waitFor(() -> !f.avatarView.isShown() && f.placeholderNameView.isShown()));
        // The initials come from Anna Rossi. The last row title ends with the zone saved in
        // signIn.
        assertEquals("AR", t(f.placeholderNameView));
        assertEquals("RomaToday v7.1.1", t(f.rootView.findViewById(R.id.app_version)));
        assertTrue(t(f.newsFromRow.titleView).endsWith("Centro"));
        // Logging out while paused, then resuming, checks that the fragment refreshes itself on
        // resume and shows the logged-out view.
        hc.pause();
        f.session.logout(app);
        hc.resume();
        assertTrue(f.loggedOutView.getVisibility() == View.VISIBLE && !f.accountRow.isShown());
    }

    @Test
    public void eachRowOpens() throws Exception {
        signIn();
        menu();
        // rows and screens are parallel arrays: each row must open the screen at the same index.
        int[] rows = {R.id.user_avatar, R.id.username, R.id.show_profile, R.id.row_account, R.id.row_premium_account, R.id.row_change_password,
                R.id.row_follow_users, R.id.news_from, R.id.users_from, R.id.row_saved_contents, R.id.row_disabled, R.id.row_notification,
                R.id.row_ui_options, R.id.row_privacy_row, R.id.row_contact_us, R.id.row_support, R.id.row_cities};
        Class<?>[] screens = {PublicProfileActivity.class, PublicProfileActivity.class, PublicProfileActivity.class, ProfileActivity.class,
                PremiumProfileActivity.class, ChangePasswordActivity.class, EditUserFollowActivity.class, ChannelActivity.class,
                UsersListActivity.class, BookmarksActivity.class, EditFollowActivity.class, NotificationSettingsActivity.class,
                PreferenceActivity.class, CookiesPrivacyActivity.class, ContactUsActivity.class, SupportActivity.class, CitiesActivity.class};
        QualeBexAnalytics.getEvents().clear();
        for (int i = 0; i < rows.length; i++) assertEquals(screens[i], tap(rows[i]));
        // Exactly three of these taps log the "screen: Content Manager" event.
        assertEquals(3, java.util.Collections.frequency(QualeBexAnalytics.getEvents(), "screen: Content Manager"));
        f.session.logout(app);
        f.refreshProfile();
        // When logged out, the sign-in button opens SignActivity and the disabled row opens
        // UserDislikesActivity instead of EditFollowActivity.
        assertEquals(SignActivity.class, tap(R.id.signIn_button));
        assertEquals(UserDislikesActivity.class, tap(R.id.row_disabled));
    }

    @Test
    public void logoutCancelOrConfirm() throws Exception {
        signIn();
        menu();
        int[] n = {0};
        // Counts NEW_NOTIFICATION broadcasts. Only one is expected, from the confirmed logout.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            public void onReceive(Context c, Intent i) { n[0]++; }
        }, new IntentFilter("NEW_NOTIFICATION"));
        for (int button : new int[]{R.id.user_dialog_dismiss_btn, R.id.user_dialog_confirm_btn}) {
            // Clearing the recorded dialogs lets the wait below see only the dialog opened by this
            // click.
            ShadowAlertDialog.reset();
            f.rootView.findViewById(R.id.row_logout).performClick();
            assertTrue(waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
            ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView().findViewById(button).performClick();
            assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
            // Dismiss leaves the user logged in. Confirm logs the user out.
            assertEquals(button == R.id.user_dialog_dismiss_btn, f.session.isLoggedIn());
        }
        assertTrue(waitFor(() -> n[0] == 1));
    }

    @Test
    public void supportMailAndFaq() {
        SupportActivity a = Robolectric.buildActivity(SupportActivity.class).setup().get();
        a.findViewById(R.id.support_feedback).performClick();
        // Feedback starts a chooser, and the mail intent is wrapped inside it as EXTRA_INTENT.
        Intent mail = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("feedback@app.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("[NewsApp/7.1.1/208] 35/"));
        a.findViewById(R.id.support_faq).performClick();
        assertEquals("https://www.media-group.example/faq/", shadowOf(a).getNextStartedActivity().getDataString());
    }

    @Test
    public void privacyLinks() {
        CookiesPrivacyActivity a = Robolectric.buildActivity(CookiesPrivacyActivity.class).setup().get();
        a.findViewById(R.id.privacy_preferences).performClick();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertTrue(QualeBexAnalytics.getEvents().contains("privacy: opt-in"));
        a.findViewById(R.id.privacy_policy).performClick();
        assertEquals(CookiesPrivacyActivity.PRIVACY_APP_URL, shadowOf(a).getNextStartedActivity().getDataString());
    }

    @Test
    public void systemNotificationSettings() {
        NotificationSettingsActivity a = Robolectric.buildActivity(NotificationSettingsActivity.class).setup().get();
        a.findViewById(R.id.notification_system_settings).performClick();
        Intent sys = shadowOf(a).getNextStartedActivity();
        assertEquals("android.settings.APP_NOTIFICATION_SETTINGS", sys.getAction());
        assertEquals(app.getPackageName(), sys.getStringExtra("android.provider.extra.APP_PACKAGE"));
    }

    @Test
    public void paywallLinkOpensThePaywall() {
        // A link whose path is the paywall deep link opens the paywall with the deep-link content
        // id.
        new LinkRedirectCtrl(host).open("https://www.local.example/" + PayBillingActivity.PAYWALL_DEEP_LINK, false);
        assertEquals(PayBillingActivity.CONTENT_ID_DEEPLINK, started().get().contentId);
    }

    @Test
    public void subscribeFromSettings() {
        // With no user signed in, the billing row offers Subscribe.
        menu();
        View b = f.rootView.findViewById(R.id.settings_billing);
        assertTrue(waitFor(() -> b.isShown() && t(b.findViewById(R.id.pay_billing_btn)).equals("Subscribe")));
        b.performClick();
        PayBillingActivity a = started().get();
        PayBillingFragment p = shown(a, PAY);
        assertEquals("QualeBex Premium", t(p.titleView));
        assertEquals("Best value", t(p.kicker2));
        assertEquals("4.99 EUR / month", t(p.ctaButton1));
        assertEquals(3, p.offerRecycler.getAdapter().getItemCount());
        assertTrue(QualeBexAnalytics.getEvents().contains("paywall: qualebex_premium intro_promo v1 Settings Settings"));
        // Guests see the sign container, which opens SignActivity. The toolbar skip closes the
        // paywall.
        p.signContainer.performClick();
        assertEquals(SignActivity.class.getName(), next(a));
        p.getView().findViewById(R.id.toolbar_skip_btn).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void userBuysThenNewsletter() throws Exception {
        String id = signIn();
        // Called before the flow so that the purchase below completes, as the single
        // acknowledgment checked later shows.
        BillingStore.payNextFlow();
        ContentActivity.openSubscriptionWall(host, "c" + id, true);
        ActivityController<PayBillingActivity> c = started();
        PayBillingActivity a = c.get();
        PayBillingFragment p = shown(a, PAY);
        // A signed-in user sees no sign prompt.
        assertFalse(p.signContainer.isShown());
        synchronized (server) { // the user leaves the app while the purchase is sent
            // The second button is tapped before the first, and afterwards the stored offer is the
            // yearly one. The activity is paused and stopped before the purchase result arrives.
            // The fragment must still reach newsletter mode, and keep it after restart.
            p.ctaButton2.performClick();
            p.ctaButton1.performClick();
            c.pause().stop();
        }
        shown(a, NEWSLETTER);
        c.restart().resume();
        View v = shown(a, NEWSLETTER).getView();
        assertEquals(1, BillingStore.acknowledged.size());
        assertEquals("qualebex_premium:yearly", s().getSubscriptionOffer(a));
        assertNotNull(server.find("premiumOrders", "content_id", "c" + id));
        TextView email = v.findViewById(R.id.pay_billing_profile_email);
        View submit = v.findViewById(R.id.pay_billing_btn);
        // An address without a domain suffix is rejected: the button stays inactive and the screen
        // stays open.
        email.setText("n@m");
        submit.performClick();
        assertFalse(submit.isActivated() || a.isFinishing());
        email.setText("n@m.example");
        submit.performClick();
        assertTrue(waitFor(a::isFinishing));
        assertEquals("n@m.example", acc(id).getString("newsletter_email"));
    }

    @Test
    public void guestBuysThenRestores() throws Exception {
        BillingStore.payNextFlow();
        // An empty content id buys as a guest. After payment the paywall moves to PAY_SIGN with a
        // three-page gallery and indicator.
        ContentActivity.openSubscriptionWall(host, "", true);
        ActivityController<PayBillingActivity> c = started();
        PayBillingActivity a = c.get();
        shown(a, PAY).ctaButton1.performClick();
        View v = shown(a, PAY_SIGN).getView();
        assertEquals(3, ((ViewPager) v.findViewById(R.id.pager)).getAdapter().getCount());
        assertEquals(3, ((com.rd.PageIndicatorView) v.findViewById(R.id.gallery_indicators)).getCount());
        menu();
        View b = f.rootView.findViewById(R.id.settings_billing);
        // With an unlinked purchase, the settings billing row reads Link subscription and opens
        // the paywall in PAY_SIGN mode.
        assertTrue(waitFor(() -> b.isShown() && t(b.findViewById(R.id.pay_billing_btn)).equals("Link subscription")));
        b.performClick();
        assertEquals("PAY_SIGN", shadowOf(host).getNextStartedActivity().getStringExtra(PayBillingActivity.BILLING_NAVIGATION));
        v.findViewById(R.id.pay_billing_btn).performClick();
        // The link button marks a restore as pending and sends the guest to sign in.
        assertTrue(s().isRestoreSubscription(a));
        assertEquals(SignActivity.class.getName(), next(a));
        // Signing in and restoring while the paywall is paused checks that the activity finishes
        // with the restored toast once it resumes. This uses a longer wait limit.
        c.pause();
        String id = signIn();
        new PremiumUserCtrl(a).restoreSubscription(s().getUser().getToken());
        c.resume();
        assertTrue(waitFor(() -> a.isFinishing() && ShadowToast.showedToast(a.getString(R.string.premium_restored)), 20000));
        assertFalse(s().isRestoreSubscription(a));
        assertTrue(acc(id).has("entitlement"));
    }

    @Test
    public void restoreAndContentSubMatch() throws Exception {
        String id = signIn();
        // The store holds a purchase whose uuid is not yet on any server order, so restoring finds
        // nothing even though the store subscription flag is set.
        BillingStore.addPurchase("qualebex_premium", "u" + id);
        PayBillingActivity a = wall("");
        PayBillingFragment p = shown(a, PAY);
        assertTrue(waitFor(() -> s().isPayBillingSubscription(a)));
        p.restoreButton.performClick();
        assertTrue(waitFor(() -> "No purchase to restore".equals(ShadowToast.getTextOfLatestToast())));
        // Once an order with that uuid exists, a new paywall shows a dialog. Confirming it
        // dismisses it. The first button then opens a different dialog, and the content-sub-match
        // button grants the entitlement and closes.
        server.list("premiumOrders").put(new JSONObject().put("order_id", "r" + id).put("uuid", "u" + id).put("product", "qualebex_premium"));
        PayBillingActivity b = wall("");
        PayBillingFragment q = shown(b, PAY);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        d.findViewById(R.id.dialog_confirm_btn).performClick();
        assertFalse(d.isShowing());
        q.ctaButton1.performClick();
        assertNotSame(d, ShadowAlertDialog.getLatestAlertDialog());
        q.contentSubMatchButton.performClick();
        assertTrue(waitFor(b::isFinishing));
        assertTrue(b.session.getPremiumEntitlements().isPremiumSubscriber());
        assertTrue(acc(id).has("entitlement"));
        // The first paywall, still open, now restores.
        p.restoreButton.performClick();
        assertTrue(waitFor(() -> a.isFinishing() && ShadowToast.showedToast(a.getString(R.string.premium_restored))));
    }

    @Test
    public void premiumRowAndProfile() throws Exception {
        String id = signIn();
        // An entitlement with premium_subscriber shows the premium account row and hides the
        // billing row.
        server.list("premiumAccounts").put(new JSONObject().put("account", "user:" + id).put("entitlement",
                new JSONObject().put("key", "k").put("premium_subscriber", true).put("premium_content", new JSONObject().put("title", "qp"))));
        menu();
        assertTrue(waitFor(() -> f.premiumAccountRow.isShown()));
        assertFalse(f.rootView.findViewById(R.id.settings_billing).isShown());
        f.premiumAccountRow.performClick();
        PremiumProfileActivity a = Robolectric.buildActivity(PremiumProfileActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        assertTrue(waitFor(() -> a.emailInput.length() > 0));
        a.newsletterCheck.setChecked(true);
        a.findViewById(R.id.premium_profile_save).performClick();
        assertTrue(waitFor(a::isFinishing));
        // Saving with the newsletter box checked stores an empty newsletter email and sets
        // subscribed to true.
        assertEquals("", acc(id).getString("newsletter_email"));
        assertTrue(acc(id).getBoolean("newsletter_subscribed"));
    }

    @Test
    public void storeFailuresToastAndClose() {
        // A failing store setup closes the paywall with the generic error toast.
        BillingStore.setupResponseCode = 3;
        PayBillingActivity a = wall("");
        assertTrue(waitFor(a::isFinishing));
        assertEquals(a.getString(R.string.generic_error), ShadowToast.getTextOfLatestToast());
        BillingStore.reset();
        PayBillingActivity b = wall("");
        PayBillingFragment p = shown(b, PAY);
        // Tearing down the billing controller before the tap makes the purchase close the screen
        // and clear isPurchasing.
        b.billingCtrl.onDestroy();
        p.ctaButton1.performClick();
        assertTrue(waitFor(b::isFinishing));
        assertFalse(PayBillingActivity.isPurchasing);
    }

    @Test
    public void longerSecondOfferListThenFailedTokenLetsTheUserRetry() throws Exception {
        // Adds a second promotion token to product 1 only while the paywall loads. The finally
        // block removes index 1, so the list is expected to hold one entry before.
        JSONArray offers = server.list("premiumPages").getJSONObject(0).getJSONArray("products").getJSONObject(1).getJSONArray("promotion_id_token");
        offers.put("winter_promo");
        String id = signIn();
        PayBillingFragment p;
        try {
            p = shown(wall(""), PAY);
        } finally {
            offers.remove(1);
        }
        JSONObject token = server.find("userTokens", "user_id", id);
        String value = token.getString("token");
        // Revoking the token makes the purchase fail with a toast and clears the purchasing flag.
        // Putting the token back lets a retry complete with one acknowledgment.
        token.put("token", "revoked");
        p.ctaButton1.performClick();
        assertTrue(waitFor(() -> !PayBillingActivity.isPurchasing));
        assertEquals("Missing or unknown token", ShadowToast.getTextOfLatestToast());
        token.put("token", value);
        BillingStore.payNextFlow();
        p.ctaButton1.performClick();
        assertTrue(waitFor(() -> BillingStore.acknowledged.size() == 1));
    }

    @Test
    public void signPromptModes() throws Exception {
        PayBillingActivity.openSubscriptionSign(host);
        PayBillingActivity a = started().get();
        // A guest gets the PAY_SIGN prompt, which skip closes. A signed-in user's prompt closes at
        // once.
        shown(a, PAY_SIGN).getView().findViewById(R.id.pay_billing_skip_btn).performClick();
        assertTrue(a.isFinishing());
        signIn();
        PayBillingActivity.openSubscriptionSign(host);
        assertTrue(started().get().isFinishing());
    }

    @Test
    public void cancelAndReconnect() {
        PayBillingActivity a = wall("");
        // Without payNextFlow, the flow ends with no purchase: both flags clear, the screen stays
        // open and nothing is acknowledged.
        shown(a, PAY).ctaButton1.performClick();
        assertTrue(PayBillingActivity.isPurchasing);
        assertTrue(waitFor(() -> !PayBillingActivity.isPurchasing && !PayBilling.purchaseInProgress));
        assertFalse(a.isFinishing());
        assertTrue(BillingStore.acknowledged.isEmpty());
        PayBilling pb = a.billingCtrl.billing;
        s().setPayBillingSubscription(true, a);
        // After the connections drop, the client must report not ready, then reconnect and clear
        // the subscription flag set just above.
        BillingStore.dropConnections();
        assertFalse(pb.billingClient.isReady());
        assertTrue(waitFor(() -> pb.billingClient.isReady() && !s().isPayBillingSubscription(a)));
    }
}
