/*
 * Click handler for the Settings notifications row that starts NotificationSettingsActivity with
 * the fragment's context.
 */
package notifications;

import android.view.View;

import it.qualebex.qualebex.ui.activities.NotificationSettingsActivity;
import it.qualebex.qualebex.ui.fragments.SettingsFragment;

/**
 * Settings notifications row: opens the notification settings.
 */
public final class NotificationClickListener implements View.OnClickListener {

    public final SettingsFragment fragment;
    public final int kind;

    public NotificationClickListener(SettingsFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        // A detached fragment has no context, and the tap is then ignored.
        if (fragment.getContext() == null) return;
        // getContext is read again here, after the null check.
        NotificationSettingsActivity.start(fragment.getContext());
    }
}
