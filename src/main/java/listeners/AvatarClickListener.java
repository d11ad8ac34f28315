package listeners;

import android.view.View;

import it.qualebex.qualebex.ui.fragments.SettingsFragment;

/**
 * Settings header avatar: opens the own public profile.
 */
public final class AvatarClickListener implements View.OnClickListener {

    public final SettingsFragment fragment;
    public final int kind;

    public AvatarClickListener(SettingsFragment fragment, int kind) {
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
