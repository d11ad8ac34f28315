/*
 * Handles the reply to turning notifications on or off. On success it tracks the new state in
 * analytics for a logged-in user and sets the switch to the requested value. It hides the progress
 * only when no other request is pending. On failure it hides the progress and shows a
 * loading-error toast, leaving the switch unchanged.
 */
package it.qualebex.qualebex.ui.activities;

import android.widget.Toast;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.analytics.QualeBexAnalytics;
import it.qualebex.qualebex.utils.QualeBexSession;
import it.qualebex.network.CoreController;

public final class NotificationSettingsToggleResponse implements CoreController.ParsedResponse {

    public final NotificationSettingsActivity activity;
    /**
     * The requested state, applied to the switch only after the server confirms it.
     */
    public final boolean enabled;

    public NotificationSettingsToggleResponse(NotificationSettingsActivity activity, boolean enabled) {
        this.activity = activity;
        this.enabled = enabled;
    }

    @Override
    public final void onSuccess(Object data) {
        if (activity.session.isLoggedIn()) {
            QualeBexAnalytics.getInstance(activity.getApplicationContext())
                    .trackUserNotificationEnabled(QualeBexSession.getInstance(
                            activity.getApplicationContext()
                    )
                    .getUser(), enabled);
        }
        activity.notificationSwitch.setSwitchChecked(enabled);
        if (!activity.hasPendingRequests()) {
            NotificationSettingsActivity.hideProgress(activity);
        }
    }

    @Override
    public final void onError(String error) {
        NotificationSettingsActivity.hideProgress(activity);
        Toast.makeText(activity.getContext(), activity.getString(R.string.error_loading), Toast.LENGTH_LONG).show();
    }
}
