/*
 * A started service that asks Firebase Messaging for this device's push token and hands it to
 * NotificationsController.sendToken, with a NotificationTokenResponse for the outcome. The
 * controller does the HTTP work. Every request first gets an auth token through getToken, then
 * POSTs a JSON body with the device id, and the push token when given, to an API path. A call
 * counts as done only when the reply has success true. A private SharedPreferences flag remembers
 * a successful enable, so enableNotificationsIfNeeded makes its request only until it first
 * succeeds.
 */
package it.qualebex.qualebex.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.firebase.messaging.FirebaseMessaging;

import app.billing.NotificationTokenResponse;

import it.qualebex.network.rest.CoreDefaultErrorResponseListener;
import it.qualebex.network.rest.CoreResponseListener;
import it.qualebex.network.uielements.VolleyUi;
import it.qualebex.qualebex.core.controllers.GuestSessionCtrl;
import it.qualebex.qualebex.core.controllers.UICtrl;
import it.qualebex.qualebex.core.rest.APICtrl;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uploads this device's push token to the server, then enables its notifications if that was
 * not done yet.
 */
public class PushNotificationsSendingTokenService extends Service implements VolleyUi
{
    public NotificationsController notificationsController;

    public static void start(Context context)
    {
        // Each call delivers another start command, and so another token upload.
        context.startService(new Intent(context, PushNotificationsSendingTokenService.class));
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        // Created once per service instance, before any onStartCommand.
        notificationsController = new NotificationsController(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        // Only the success path is handled; if fetching the push token fails, nothing is sent.
        FirebaseMessaging.getInstance().getToken().addOnSuccessListener(pushToken ->
                notificationsController.sendToken(pushToken, new NotificationTokenResponse(this)));
        // If the system kills the service, it is not restarted for this command.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        // Started only, never bound.
        return null;
    }

    @Override
    public Context getContext()
    {
        // The service itself is the context the controller's requests and preferences use.
        return this;
    }

    /**
     * The push-token and notification requests.
     */
    public static class NotificationsController extends UICtrl
    {
        private static final String PREFS = "qualebex_notifications";
        private static final String ENABLED = "enabled";

        public NotificationsController(VolleyUi view)
        {
            super(view);
        }

        private SharedPreferences prefs()
        {
            return getView().getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        }

        /** Sends the push token of this device. */
        public void sendToken(final String pushToken, final ParsedResponse<Void> callback)
        {
            // Sent with no onDone, so uploading the token never touches the enabled flag.
            post("push/token", pushToken, callback, null);
        }

        /** Enables this device's notifications on the server, unless that was done already. */
        public void enableNotificationsIfNeeded(final ParsedResponse<Void> callback)
        {
            // When already enabled, it reports success at once and sends no request.
            if (prefs().getBoolean(ENABLED, false)) {
                callback.onSuccess(null);
                return;
            }
            // The flag is written only in onDone, which runs only on a success reply, so a failed
            // attempt is tried again on the next call.
            post("notifications/enable", null, callback, () -> prefs().edit().putBoolean(ENABLED, true).apply());
        }

        private void post(final String path, final String pushToken, final ParsedResponse<Void> callback, final Runnable onDone)
        {
            // The auth token comes first; if getting it fails, its message goes straight to
            // callback and no request is sent.
            getToken(new ParsedResponse<String>() {
                @Override
                public void onSuccess(String token) {
                    JSONObject body = new JSONObject();
                    try {
                        body.put("device_id", GuestSessionCtrl.getDeviceId(getView().getContext()));
                        // Omitted when pushToken is null, as in the enable request.
                        if (pushToken != null) body.put("push_token", pushToken);
                    } catch (JSONException ignored) {
                    }
                    rest.objectRequest(Request.Method.POST, APICtrl.getApiUrl(path), token, body, new CoreResponseListener<JSONObject>() {
                        @Override
                        public void onSuccess(JSONObject result) {
                            // A reply without success true counts as an error even though the HTTP
                            // call worked. The message is description, else code, else "".
                            if (result.optBoolean("success")) {
                                // onDone runs before callback, so the flag is saved by the time
                                // the caller hears success.
                                if (onDone != null) onDone.run();
                                callback.onSuccess(null);
                            } else {
                                callback.onError(result.optString("description", result.optString("code")));
                            }
                        }

                        @Override
                        public void onError(VolleyError error) {
                            // Network and HTTP failures become a message string for the same
                            // callback.
                            callback.onError(String.valueOf(CoreDefaultErrorResponseListener.errorMessage(error)));
                        }
                    });
                }

                @Override
                public void onError(String message) {
                    callback.onError(message);
                }
            });
        }
    }
}
