/*
 * Runs the launch sequence. A guest token is fetched first, then the server's optional start
 * dialog is shown, then either the two-page onboarding or the main screen. Every branch ends in
 * next(), which alone decides where to go: token failure, request failure, an empty reply and
 * dialog dismissal all lead there. The SHOWED_ON_BOARDING flag in the PREFS file limits onboarding
 * to the first run, and endOnBoarding() writes it before leaving.
 */
package it.qualebex.qualebex.ui.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.Request;
import com.android.volley.VolleyError;

import it.qualebex.network.CoreController;
import it.qualebex.network.rest.CoreResponseListener;
import it.qualebex.network.uielements.CoreActivity;
import it.qualebex.qualebex.R;
import it.qualebex.qualebex.core.controllers.UICtrl;
import it.qualebex.qualebex.core.rest.APICtrl;
import it.qualebex.qualebex.dataAdapters.OnBoardingAdapter;
import it.qualebex.qualebex.dataModels.OnBoarding;
import it.qualebex.qualebex.service.PushNotificationsSendingTokenService;
import it.qualebex.qualebex.ui.listener.OnBoardingEventListener;
import it.qualebex.qualebex.ui.views.QualeBexTextView;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * The launcher: gets a guest token, shows the server's start message if there is one, the
 * onboarding on the first run, then the main screen.
 */
public class SplashActivity extends CoreActivity implements OnBoardingEventListener
{
    /** Preference (of {@link #PREFS}) set once the onboarding was done or skipped. */
    public static final String SHOWED_ON_BOARDING = "SHOWED_ON_BOARDING";
    /**
     * Name of the private SharedPreferences file that prefs() reads and writes.
     */
    public static final String PREFS = "qualebex_splash";

    /**
     * Created in onCreate before any request; loadStartMessage also sends its request through this
     * controller's rest client.
     */
    public UICtrl ctrl;
    public ViewPager pager;
    public AlertDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        pager = findViewById(R.id.pager);
        ctrl = new UICtrl(this);
        // A token failure does not stop the launch: the user sees a toast, and the flow skips the
        // start message and goes straight to next().
        ctrl.getToken(new CoreController.ParsedResponse<String>() {
            @Override
            public void onSuccess(String token) {
                loadStartMessage(token);
            }

            @Override
            public void onError(String message) {
                Toast.makeText(getContext(), R.string.server_error, Toast.LENGTH_SHORT).show();
                next();
            }
        });
    }

    /** Asks the server for a message to show at start ({"dialog": {title, message, button, url}}). */
    public void loadStartMessage(String token)
    {
        ctrl.rest.objectRequest(Request.Method.GET, APICtrl.getApiUrl("app/start"), token, null, new CoreResponseListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                // The message sits two levels deep. If "response" or "dialog" is missing, or the
                // activity is already finishing, the flow falls through to next() instead of
                // showing anything.
                JSONObject response = result.optJSONObject("response");
                JSONObject message = response != null ? response.optJSONObject("dialog") : null;
                if (message != null && !isFinishing()) {
                    showStartDialog(message);
                } else {
                    next();
                }
            }

            @Override
            public void onError(VolleyError error) {
                // Network and server failures are silent here, because the start message is
                // optional.
                next();
            }
        });
    }

    /** The start message; its button opens its link, and closing it goes on. */
    public void showStartDialog(JSONObject message)
    {
        View view = getLayoutInflater().inflate(R.layout.view_splash_dialog, null);
        ((QualeBexTextView) view.findViewById(R.id.dialog_title)).setText(message.optString("title"));
        ((QualeBexTextView) view.findViewById(R.id.dialog_desc)).setText(message.optString("message"));
        QualeBexTextView button = view.findViewById(R.id.dialog_confirm_btn);
        // If the payload has no "button" key, the label falls back to the platform's OK string.
        button.setText(message.optString("button", getString(android.R.string.ok)));
        dialog = new AlertDialog.Builder(this).setView(view).create();
        // Any dismissal, including a cancel by the back key, leads on to next(), so the launch
        // does not stall on the dialog.
        dialog.setOnDismissListener(d -> next());
        button.setOnClickListener(new OpenUrlClickListener(this, dialog, message.optString("url")));
        dialog.show();
    }

    private SharedPreferences prefs()
    {
        return getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** The onboarding on the first run, else the main screen. */
    public void next()
    {
        // Stops a second pass, for example when a dismissal or a late callback arrives after
        // openMain() has already called finish().
        if (isFinishing()) return;
        // endOnBoarding() sets this flag, and once it is true every later launch goes straight to
        // the main screen.
        if (prefs().getBoolean(SHOWED_ON_BOARDING, false)) {
            openMain();
            return;
        }
        // Page 0 is the welcome page and page 1 is the notifications page with its picture;
        // onContinue() relies on this order.
        ArrayList<OnBoarding> pages = new ArrayList<>();
        pages.add(new OnBoarding(getString(R.string.onboarding_welcome_title), getString(R.string.onboarding_welcome_desc),
                getString(R.string.onboarding_welcome_confirm), getString(R.string.onboarding_welcome_logo_desc), null));
        pages.add(new OnBoarding(getString(R.string.onboarding_notifications_title), getString(R.string.onboarding_notifications_desc),
                getString(R.string.onboarding_notifications_confirm), getString(R.string.onboarding_notifications_skip),
                ContextCompat.getDrawable(this, R.drawable.onboarding_notifications)));
        // This activity is also passed in; it implements OnBoardingEventListener, whose callbacks
        // below advance or end the onboarding.
        pager.setAdapter(new OnBoardingAdapter(pages, this));
        pager.setVisibility(View.VISIBLE);
        findViewById(R.id.splash_logo).setVisibility(View.GONE);
    }

    public void openMain()
    {
        MainActivity.open(this);
        finish();
    }

    private void endOnBoarding()
    {
        // The flag is written whichever button ended the onboarding, so it is not shown again;
        // apply() stores it in the background.
        prefs().edit().putBoolean(SHOWED_ON_BOARDING, true).apply();
        openMain();
    }

    @Override
    public void onContinue()
    {
        pager.setCurrentItem(1);
    }

    @Override
    public void enableNotification()
    {
        // Only this path starts the push token service; skipping ends the onboarding without it.
        PushNotificationsSendingTokenService.start(this);
        endOnBoarding();
    }

    @Override
    public void onSkipButton()
    {
        endOnBoarding();
    }
}
