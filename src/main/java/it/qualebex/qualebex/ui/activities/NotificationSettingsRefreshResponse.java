/*
 * Handles the reply to a notification settings refresh. The progress indicator is hidden in both
 * cases; success then reloads the settings, and failure shows a long loading-error toast.
 */
package it.qualebex.qualebex.ui.activities;

import android.widget.Toast;

import it.qualebex.qualebex.R;
import it.qualebex.network.CoreController;

public final class NotificationSettingsRefreshResponse implements CoreController.ParsedResponse {

    public final NotificationSettingsActivity activity;

    public NotificationSettingsRefreshResponse(NotificationSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSuccess(Object data) {
        // The progress is hidden before the reload, not after it.
        NotificationSettingsActivity.hideProgress(activity);
        activity.loadSettings();
    }

    @Override
    public final void onError(String error) {
        NotificationSettingsActivity.hideProgress(activity);
        Toast.makeText(activity.getContext(), activity.getString(R.string.error_loading), Toast.LENGTH_LONG).show();
    }
}
