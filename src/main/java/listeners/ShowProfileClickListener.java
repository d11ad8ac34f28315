package listeners;

import android.view.View;

import it.qualebex.qualebex.ui.fragments.SettingsFragment;

/**
 * Settings "show profile" link: opens the own public profile.
 */
public final class ShowProfileClickListener implements View.OnClickListener {

    public final SettingsFragment fragment;
    public final int kind;

    public ShowProfileClickListener(SettingsFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        // A detached fragment has no context, and the tap is then ignored.
        if (fragment.getContext() == null) return;
        fragment.openPublicProfile();
    }
}
