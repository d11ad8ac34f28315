/*
 * Handles a click on an action button used by two screens, choosing what to do from the mode given
 * at construction.
 */
package app.callbacks;

import android.view.View;

import it.qualebex.qualebex.ui.activities.NotificationSettingsActivity;
import it.qualebex.qualebex.ui.fragments.SignUpWithEmailFragment;
import it.qualebex.qualebex.ui.notifications.NotificationsFragment;
import it.qualebex.network.uielements.CoreFragment;

public final class ActionClickListener implements View.OnClickListener{
    public final int mode;
    public final CoreFragment fragment;

    public ActionClickListener(CoreFragment fragment, int mode){
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Mode 0 forwards to the sign-up fragment's skip callback. Every other mode requires the
        // fragment to be a NotificationsFragment, or the cast fails.
        switch (mode){
            case 0:
                ((SignUpWithEmailFragment)fragment).listener.onSkipButton();
                break;
            default:
                CoreFragment notificationsFragment = (NotificationsFragment)fragment;
                // A detached fragment has no context, so the notification settings screen is not
                // opened then.
                if (notificationsFragment.getContext() != null) {
                    NotificationSettingsActivity.start(notificationsFragment.getContext());
                }
                break;
        }
    }
}
