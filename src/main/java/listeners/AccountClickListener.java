package listeners;

import android.view.View;

import it.qualebex.qualebex.ui.activities.ProfileActivity;
import it.qualebex.qualebex.ui.fragments.SettingsFragment;

/**
 * Settings account row: opens the own profile for editing.
 */
public final class AccountClickListener implements View.OnClickListener {

    public final SettingsFragment fragment;
    public final int kind;

    public AccountClickListener(SettingsFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        // A detached fragment has no context, and the tap is then ignored.
        if (fragment.getContext() == null) return;
        ProfileActivity.editProfile(fragment.getContext());
    }
}
