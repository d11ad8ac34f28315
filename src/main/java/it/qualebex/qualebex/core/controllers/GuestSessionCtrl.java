/*
 * Gets a token for a device that has no signed-in user. fetchGuestToken sends the id from
 * getDeviceId to the server, and on a successful answer stores the token in the session before
 * passing it to the callback. getDeviceId prefers the platform's ANDROID_ID; otherwise it makes a
 * random UUID once and keeps it in private preferences, so later calls on the same install send
 * the same id.
 */
package it.qualebex.qualebex.core.controllers;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import com.android.volley.VolleyError;

import it.qualebex.network.rest.CoreDefaultErrorResponseListener;
import it.qualebex.network.rest.CoreResponseListener;
import it.qualebex.network.uielements.VolleyUi;

import java.util.UUID;

import org.json.JSONObject;

/**
 * Fetches the guest token (the token of a device without a signed-in user) and keeps it in the
 * session.
 */
public class GuestSessionCtrl extends UICtrl
{
    public GuestSessionCtrl(VolleyUi view)
    {
        super(view);
    }

    /** This device's id: ANDROID_ID, else an id made once and kept. */
    public static String getDeviceId(Context context)
    {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // An empty ANDROID_ID counts as missing, just like null.
        if (id != null && !id.isEmpty()) return id;
        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences("qualebex_device", Context.MODE_PRIVATE);
        id = prefs.getString("device_id", null);
        // The UUID is generated only the first time; apply writes it in the background, and later
        // calls read it back from the preferences.
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("device_id", id).apply();
        }
        return id;
    }

    /** Asks the server for a new guest token, keeps it in the session and hands it on. */
    public void fetchGuestToken(final ParsedResponse<String> callback)
    {
        rest.guestToken(getDeviceId(getView().getContext()), new CoreResponseListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                JSONObject response = result.optJSONObject("response");
                // The token sits inside the nested response object; a missing object or a missing
                // token key both give null.
                String token = response != null ? response.optString("token", null) : null;
                // Success needs both a true success flag and a token. Otherwise the message is
                // description, then code, then an empty string.
                if (result.optBoolean("success") && token != null) {
                    // Stored before the callback runs, so the callback can already read the new
                    // token from the session.
                    getSession().setGuestToken(token);
                    callback.onSuccess(token);
                } else {
                    callback.onError(result.optString("description", result.optString("code")));
                }
            }

            @Override
            public void onError(VolleyError error) {
                callback.onError(CoreDefaultErrorResponseListener.errorMessage(error));
            }
        });
    }
}
