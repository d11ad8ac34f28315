/*
 * Covers start-up from SplashActivity to the main screen and the networking beneath it. That means
 * URL rewriting to the configured base, guest-token refresh on expiry, charset handling in array
 * answers, aggregation of several requests, push-token upload and a few Firebase-side helpers.
 * Server-backed tests check what the app stored through server.find, for example the guest token
 * or the push token of a device id. Entries put into server.db are removed in finally blocks so
 * later tests in the class start from the same data.
 */
package it.qualebex.qualebex.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.messaging.FirebaseMessaging;

import app.bridge.CallbackBridge;
import app.network.AuthJsonArrayRequest;
import app.sync.RequestBackoff;
import app.ui.handlers.SwitchTaskRunnable;

import it.qualebex.network.CoreController;
import it.qualebex.network.MultipleCoreRequests;
import it.qualebex.network.rest.CoreResponseListener;
import it.qualebex.qualebex.ServerTest;
import it.qualebex.qualebex.core.controllers.GuestSessionCtrl;
import it.qualebex.qualebex.core.controllers.UICtrl;
import it.qualebex.qualebex.core.models.ApiURL;
import it.qualebex.qualebex.core.rest.APICtrl;
import it.qualebex.qualebex.service.PushNotificationsSendingTokenService;
import it.qualebex.qualebex.ui.activities.MainActivity;
import it.qualebex.qualebex.ui.activities.SplashActivity;
import it.qualebex.qualebex.utils.QualeBexSession;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import server.BaseRoutes;

/** The start of the app and the network layer (issue 3, areas A1 and A18). */
public class StartAndNetworkTest extends ServerTest {

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    @Test
    public void launcherFetchesGuestTokenAndOpensMain() {
        // Marks onboarding as seen, so the splash skips the pager and moves on to the main screen;
        // commit rather than apply writes the flag before the activity reads it.
        app().getSharedPreferences(SplashActivity.PREFS, Context.MODE_PRIVATE).edit().putBoolean(SplashActivity.SHOWED_ON_BOARDING, true).commit();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertTrue(waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null));
        assertEquals(MainActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
        String token = QualeBexSession.getInstance(app()).getGuestToken();
        // The token saved in the session must be one the server recorded in guestTokens.
        assertNotNull(server.find("guestTokens", "token", token));
    }

    @Test
    public void firstRunShowsOnboardingAndEnablingNotificationsOpensMain() {
        // Robolectric gives each test fresh preferences, so the onboarding flag is unset and the
        // pager appears once the splash's requests return.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertTrue(waitFor(() -> splash.pager.getAdapter() != null));
        splash.findViewById(it.qualebex.qualebex.R.id.onboarding_confirm_btn_container).performClick();
        // The confirm button moves the pager one page, from 0 to 1.
        assertEquals(1, splash.pager.getCurrentItem());
        // Called directly rather than through its button; it must both start MainActivity and
        // store the onboarding flag.
        splash.enableNotification();
        assertEquals(MainActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(app().getSharedPreferences(SplashActivity.PREFS, Context.MODE_PRIVATE).getBoolean(SplashActivity.SHOWED_ON_BOARDING, false));
    }

    @Test
    public void startDialogLinkOpensUrl() throws Exception {
        // A startDialog entry in the server db adds a message with a link to the start answer; it
        // is removed in finally so other tests see no dialog.
        server.db.put("startDialog", new JSONObject().put("title", "Novità").put("message", "Nuova versione").put("button", "Apri").put("url", "https://portal.example/news"));
        try {
            app().getSharedPreferences(SplashActivity.PREFS, Context.MODE_PRIVATE).edit().putBoolean(SplashActivity.SHOWED_ON_BOARDING, true).commit();
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            // The dialog shows only after the start answer arrives, hence the wait.
            assertTrue(waitFor(() -> splash.dialog != null && splash.dialog.isShowing()));
            splash.dialog.findViewById(it.qualebex.qualebex.R.id.dialog_confirm_btn).performClick();
            // The link button fires an ACTION_VIEW intent carrying the url, which the shadow
            // records.
            Intent view = shadowOf(app()).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals("https://portal.example/news", view.getDataString());
            // Closing the message goes on to the main screen.
            assertTrue(waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null));
            assertEquals(MainActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
        } finally {
            server.db.remove("startDialog");
        }
    }

    @Test
    public void apiUrlPointsExampleHostsAtTheServer() {
        // The input url is on an example host; ApiURL must replace everything up to the path with
        // the configured base and keep the path as it is, double slash included. Only parse()
        // appends parameters as a query, for example base + path + ?model=approfondimento.
        ApiURL url = new ApiURL("https://www.local.example/~shared/do/api/mobile-app//item/list/", new ApiURL.Parameter("model", "approfondimento"));
        String base = app().getString(it.qualebex.qualebex.R.string.api_base_url);
        assertEquals(base + "~shared/do/api/mobile-app//item/list/", url.getApiBaseURL());
        assertEquals(base + "~shared/do/api/mobile-app//item/list/?model=approfondimento", url.parse());
    }

    @Test
    public void expiredGuestTokenIsRefreshedAndRequestSentAgain() throws Exception {
        // Built but not created, so onCreate never runs and the only requests are UICtrl's; the
        // activity just serves as a context.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).get();
        UICtrl ctrl = new UICtrl(activity);
        String[] token = new String[1];
        // The first token fetch; result() writes either the token or an error string into
        // token[0], so the wait ends either way.
        ctrl.getToken(result(token));
        assertTrue(waitFor(() -> token[0] != null));
        // Invalidates the server's guest tokens, so the next request carrying the old token is
        // refused and the app has to fetch a new one.
        BaseRoutes.expireGuestTokens(server);
        List<Object> answers = new ArrayList<>();
        ctrl.rest.objectRequest(Request.Method.GET, APICtrl.getApiUrl("app/start"), ctrl.getToken(), null, new CoreResponseListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) { answers.add(result); }

            @Override
            public void onError(VolleyError error) { answers.add(error); }
        });
        assertTrue(waitFor(() -> !answers.isEmpty()));
        // An extra 300 ms pump catches any late second callback; exactly one answer proves the
        // refused attempt was not reported as well.
        waitFor(() -> false, 300);
        assertEquals(1, answers.size());
        assertTrue(((JSONObject) answers.get(0)).optBoolean("success"));
        // The session now holds a token different from the first one fetched.
        assertNotEquals(token[0], QualeBexSession.getInstance(activity).getGuestToken());
    }

    @Test
    public void arrayAnswerWithNoCharsetIsReadAsUtf8() throws Exception {
        APICtrl rest = new UICtrl(Robolectric.buildActivity(MainActivity.class).get()).rest;
        AuthJsonArrayRequest request = new AuthJsonArrayRequest(Request.Method.GET, APICtrl.getApiUrl("x"), new HashMap<>(), (String) null,
                new CoreResponseListener<JSONArray>() {
                    @Override
                    public void onSuccess(JSONArray result) { }

                    @Override
                    public void onError(VolleyError error) { }
                }, rest);
        // The Content-Type has no charset parameter. The accented character decodes correctly only
        // if the request falls back to UTF-8, whereas Volley's own default of ISO-8859-1 would
        // garble it.
        NetworkResponse answer = new NetworkResponse(200, "[{\"title\":\"Città\"}]".getBytes(StandardCharsets.UTF_8),
                Map.of("Content-Type", "application/json"), false);
        // parseNetworkResponse is called directly, bypassing the request queue and the network.
        assertEquals("Città", request.parseNetworkResponse(answer).result.getJSONObject(0).getString("title"));
    }

    @Test
    public void multipleRequestsReportOnce() {
        List<Boolean> finished = new ArrayList<>();
        MultipleCoreRequests.CtrlRequest<String> ok = new MultipleCoreRequests.CtrlRequest<String>() {
            @Override
            public void start() { onSuccess("a"); }
        };
        MultipleCoreRequests.CtrlRequest<String> failing = new MultipleCoreRequests.CtrlRequest<String>() {
            @Override
            public void start() { onError("no"); }
        };
        // ok succeeds and failing errors synchronously inside start, so the single call with false
        // is already recorded when start returns.
        new MultipleCoreRequests(ok, failing).start(finished::add);
        assertEquals(List.of(false), finished);
        // Each CtrlRequest keeps its own result: the successful one holds its value and the failed
        // one holds null.
        assertEquals("a", ok.getResult());
        assertNull(failing.getResult());
    }

    @Test
    public void pushTokenIsUploadedAndNotificationsEnabled() {
        // startCommand runs onStartCommand with no flags and start id 1, which begins the token
        // upload.
        PushNotificationsSendingTokenService service = Robolectric.buildService(PushNotificationsSendingTokenService.class).create().startCommand(0, 1).get();
        String deviceId = GuestSessionCtrl.getDeviceId(service);
        // The service's work is taken as done once the server records notifications as enabled for
        // this device; the push token for the same device id must be stored as well.
        assertTrue(waitFor(() -> server.find("notificationsEnabled", "device_id", deviceId) != null));
        assertNotNull(server.find("pushTokens", "device_id", deviceId).optString("push_token", null));
    }

    @Test
    public void firebasePieces() throws Exception {
        RequestBackoff backoff = new RequestBackoff();
        // A 503 must block further requests, and a following 200 lifts the block.
        backoff.updateBackoff(503);
        assertFalse(backoff.isRequestAllowed());
        backoff.updateBackoff(200);
        assertTrue(backoff.isRequestAllowed());

        new SwitchTaskRunnable(FirebaseMessaging.getInstance(), 9).run();
        SharedPreferences prefs = app().getSharedPreferences("com.google.firebase.messaging", 0);
        // After the runnable, Firebase Messaging's prefs file must have
        // proxy_notification_initialized set.
        assertTrue(prefs.getBoolean("proxy_notification_initialized", false));

        // Two bridges complete the same source: the first result wins, and the second must neither
        // throw nor overwrite it.
        TaskCompletionSource<Object> race = new TaskCompletionSource<>();
        new CallbackBridge(race).then(Tasks.forResult("first"));
        new CallbackBridge(race).then(Tasks.forResult("second"));
        assertEquals("first", race.getTask().getResult());
    }

    /**
     * An adapter that fills a one-slot array so callers can poll it for non-null; errors are
     * stored with an "error: " prefix so they also end a wait.
     */
    private static CoreController.ParsedResponse<String> result(String[] into) {
        return new CoreController.ParsedResponse<String>() {
            @Override
            public void onSuccess(String r) { into[0] = r; }

            @Override
            public void onError(String message) { into[0] = "error: " + message; }
        };
    }
}
