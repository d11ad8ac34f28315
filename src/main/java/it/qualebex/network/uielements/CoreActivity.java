/*
 * Gives request-sending screens a VolleyUi whose context is the activity itself. It also declares
 * the hook that authenticated requests use for an expired guest token.
 */
package it.qualebex.network.uielements;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;

import org.json.JSONObject;

/**
 * Base activity of the screens that send requests.
 */
public class CoreActivity extends AppCompatActivity implements VolleyUi
{
    /**
     * Asked by the authenticated requests about every answer: an answer that says the guest
     * token expired hands the request over to be sent again with a fresh token.
     */
    public interface OnRefreshToken
    {
        boolean isGuestTokenExpired(JSONObject response);

        void onRefreshToken(Request request);
    }

    @Override
    public Context getContext()
    {
        // Controllers get the activity here; CoreController turns it into the application context
        // before making its queue.
        return this;
    }
}
