/*
 * Opens the sign screen from the settings fragment on each tap, using the fragment's current
 * context, and does nothing while the fragment has none.
 */
package app.ui.listeners;

import android.view.View;

import it.qualebex.qualebex.ui.activities.SignActivity;
import it.qualebex.qualebex.ui.fragments.SettingsFragment;

/**
 * Settings sign-in button (logged out): opens the sign screen.
 */
public final class SignInClickListener implements View.OnClickListener {

    /**
     * Held as the fragment rather than its context, so every tap reads the context afresh.
     */
    public final SettingsFragment fragment;
    public final int kind;

    public SignInClickListener(SettingsFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        // A detached fragment has no context, and the tap is then ignored.
        if (fragment.getContext() == null) return;
        SignActivity.openSign(fragment.getContext(), false, false);
    }
}
