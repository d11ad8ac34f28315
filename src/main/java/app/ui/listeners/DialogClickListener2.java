/*
 * Sends a click, by selector, to one of three actions on the target: forwarding to a map button,
 * dismissing an AlertDialog, or, for any other selector, opening profile editing from the settings
 * screen.
 */
package app.ui.listeners;

import android.app.AlertDialog;
import android.view.View;

import it.qualebex.qualebex.MainAppLauncher;
import it.qualebex.qualebex.dataAdapters.NewDiscussionAdapter;
import it.qualebex.qualebex.ui.activities.ProfileActivity;
import it.qualebex.qualebex.ui.fragments.SettingsFragment;

public final class DialogClickListener2 implements View.OnClickListener {
    public final int selector;
    public final Object target;

    @Override
    public final void onClick(View view) {
        switch (selector) {
            case 0:
                ((NewDiscussionAdapter.ContentMapHolder) target).mapButton.callOnClick();
                return;
            case 1:
                ((AlertDialog) target).dismiss();
                return;
            default:
                SettingsFragment settingsFragment = (SettingsFragment) target;
                // getContext is null once the fragment is detached, so the analytics call and
                // profile editing are both skipped instead of running without a context.
                if (settingsFragment.getContext() != null) {
                    ((MainAppLauncher) settingsFragment.getContext().getApplicationContext()).getAnalytics().trackScreen("Content Manager");
                    ProfileActivity.editProfile(settingsFragment.getContext());
                }
        }
    }

    public DialogClickListener2(Object target, int selector) {
        this.selector = selector;
        this.target = target;
    }
}
