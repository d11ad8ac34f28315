/*
 * Handles the reply to a notification checkbox change. The checkbox is re-enabled on both
 * outcomes, and a failure also shows the error text as a short toast.
 */
package it.qualebex.qualebex.ui.activities;

import android.widget.Toast;

import it.qualebex.network.CoreController;

public final class NotificationSettingsCheckBoxResponse implements CoreController.ParsedResponse {

    public final NotificationSettingsActivity activity;

    public NotificationSettingsCheckBoxResponse(NotificationSettingsActivity activity) {
        this.activity = activity;
    }


    @Override
    public final void onSuccess(Object response) {
        String result = (String) response;
        // Re-enabled here and in onError, so the checkbox is usable again whatever the result.
        activity.checkBox.setChekBoxEnabled(true);
    }

    @Override
    public final void onError(String error) {
        Toast.makeText(this.activity, error, Toast.LENGTH_SHORT).show();
        activity.checkBox.setChekBoxEnabled(true);
    }
}
