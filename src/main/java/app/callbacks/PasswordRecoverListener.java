/*
 * Handles the JSON reply to a new password. Every reply toasts the server's description, a failed
 * one too. Only a true success flag with a listener attached ends the reset. Volley errors show
 * their own message, or the generic server error when there is none.
 */
package app.callbacks;

import android.widget.Toast;

import com.android.volley.VolleyError;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.ui.fragments.ResetPasswordFragment;
import it.qualebex.network.rest.CoreResponseListener;

import org.json.JSONObject;

/**
 * The server's answer to the new password of a reset: success ends the reset, otherwise the
 * server's description is shown.
 */
public final class PasswordRecoverListener extends CoreResponseListener<JSONObject> {
    public final ResetPasswordFragment fragment;

    public PasswordRecoverListener(ResetPasswordFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(JSONObject response) {
        Toast.makeText(fragment.getContext(), response.optString("description"), Toast.LENGTH_LONG).show();
        // A success with no listener still shows the toast but leaves the user on the reset
        // screen.
        if (response.optBoolean("success") && fragment.listener != null) {
            fragment.listener.onPasswordReset();
        }
    }

    @Override
    public void onError(VolleyError error) {
        Toast.makeText(fragment.getContext(), error.getMessage() != null ? error.getMessage() : fragment.getString(R.string.server_error), Toast.LENGTH_LONG).show();
    }
}
