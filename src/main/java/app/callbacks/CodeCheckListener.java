/*
 * Handles the JSON reply to a submitted reset code by reading ResetUserCodeFragment's public
 * fields directly. A true success flag passes the user data and the code on to the fragment's
 * listener. Any other reply empties all six digit boxes and shows the description. A network
 * failure shows Volley's message, or the generic server error when there is none.
 */
package app.callbacks;

import android.widget.Toast;

import androidx.appcompat.widget.AppCompatEditText;

import com.android.volley.VolleyError;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.ui.fragments.ResetUserCodeFragment;
import it.qualebex.network.rest.CoreResponseListener;

import org.json.JSONObject;

/**
 * The server's answer to a reset code: a right code goes on to the new password, a wrong one
 * clears the boxes and shows the server's description.
 */
public final class CodeCheckListener extends CoreResponseListener<JSONObject> {
    public final ResetUserCodeFragment fragment;

    public CodeCheckListener(ResetUserCodeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(JSONObject response) {
        if (response.optBoolean("success")) {
            // With no listener attached, a right code does nothing at all, and the return below
            // still skips the box reset.
            if (fragment.listener != null) {
                fragment.listener.resetPassword(fragment.userData, fragment.userCode);
            }
            return;
        }
        AppCompatEditText[] boxes = {fragment.codeDigit1, fragment.codeDigit2, fragment.codeDigit3, fragment.codeDigit4, fragment.codeDigit5, fragment.codeDigit6};
        for (AppCompatEditText box : boxes) {
            box.setText("");
            box.clearFocus();
        }
        // Focus goes back to the first box only after all six have been cleared, so typing starts
        // over from the beginning.
        boxes[0].requestFocus();
        Toast.makeText(fragment.getContext(), response.optString("description"), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onError(VolleyError error) {
        Toast.makeText(fragment.getContext(), error.getMessage() != null ? error.getMessage() : fragment.getString(R.string.server_error), Toast.LENGTH_LONG).show();
    }
}
