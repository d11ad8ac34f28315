package listeners;

import android.view.View;

import it.qualebex.qualebex.ui.fragments.SettingsFragment;
import it.qualebex.qualebex.ui.settings.CitiesActivity;

/**
 * Settings cities row: lists the other city apps.
 */
public final class CitiesClickListener implements View.OnClickListener {

    public final SettingsFragment fragment;
    public final int kind;

    public CitiesClickListener(SettingsFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        // A detached fragment has no context, and the tap is then ignored.
        if (fragment.getContext() == null) return;
        CitiesActivity.start(fragment.getContext());
    }
}
