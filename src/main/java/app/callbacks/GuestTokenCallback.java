/*
 * Reacts to the guest-token request that comes before a logout. Both outcomes hide the progress
 * container first, so the spinner never stays up. The token itself is not used here.
 */
package app.callbacks;

import android.view.View;
import android.widget.Toast;

import it.qualebex.qualebex.ui.fragments.SettingsFragment;
import it.qualebex.network.CoreController;

/**
 * Logout step one: a guest token has been fetched for after the logout. The progress hides and
 * the logout confirmation dialog opens; on error the reason is shown and nothing changes.
 */
public final class GuestTokenCallback implements CoreController.ParsedResponse<String> {

    public final SettingsFragment fragment;

    public GuestTokenCallback(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(String token) {
        fragment.progressContainer.setVisibility(View.GONE);
        // getContext is null once the fragment has been detached, so a reply that arrives late
        // skips the dialog or the toast and only the progress is hidden.
        if (fragment.getContext() != null) {
            SettingsFragment.showProfileDialog(fragment);
        }
    }

    @Override
    public void onError(String error) {
        fragment.progressContainer.setVisibility(View.GONE);
        if (fragment.getContext() != null) {
            Toast.makeText(fragment.getContext(), error, Toast.LENGTH_SHORT).show();
        }
    }
}
