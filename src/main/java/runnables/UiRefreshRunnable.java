/*
 * Runnable posted to refresh the Settings premium state: it asks the fragment's premium controller
 * for the user's premium status, handing it a PremiumStatusResponse bound to the fragment and its
 * billing button.
 */
package runnables;

import app.callbacks.PremiumStatusResponse;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.ui.fragments.SettingsFragment;

/**
 * Refreshes a screen's state on the UI thread. Kind 2: the Settings premium row and billing
 * button, from the user's premium status.
 */
public final class UiRefreshRunnable implements Runnable {

    public final Object target;
    public final int kind;

    public UiRefreshRunnable(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            // Only a default branch exists, so every kind takes this path and target must be a
            // SettingsFragment.
            default: {
                SettingsFragment fragment = (SettingsFragment) target;
                // A detached fragment or one without its root view is skipped, since the billing
                // button cannot be found.
                if (fragment.getContext() == null || fragment.rootView == null) return;
                fragment.premiumUserCtrl.fetchUserPremium(
                        new PremiumStatusResponse(fragment, fragment.rootView.findViewById(R.id.settings_billing)));
                break;
            }
        }
    }
}
