/*
 * Callback for a message sent from ContactUserActivity. On success it toasts a confirmation and
 * closes that screen; on error it toasts the message and keeps the screen open for another try.
 */
package it.qualebex.qualebex.ui.activities;

import android.widget.Toast;

import it.qualebex.network.CoreController;
import it.qualebex.qualebex.R;

import org.json.JSONObject;

/**
 * Answer of a message to a user: sent closes the screen, an error is toasted.
 */
public final class MessageSendListener implements CoreController.ParsedResponse<JSONObject> {

    public final ContactUserActivity activity;

    public MessageSendListener(ContactUserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject result) {
        Toast.makeText(activity, R.string.contact_user_sent, Toast.LENGTH_SHORT).show();
        activity.finish();
    }

    @Override
    public void onError(String message) {
        // A null message falls back to the generic server_error string, so the toast still shows
        // text.
        Toast.makeText(activity, message != null ? message : activity.getString(R.string.server_error), Toast.LENGTH_SHORT).show();
    }
}
