/*
 * Handles the server's answer to a password change for ChangePasswordActivity. Both outcomes first
 * hide the loading view and its overlay. Success shows the server's message as a long toast
 * through the application context and finishes the screen. An error is shown on the form through
 * showMessage, and the screen stays open.
 */
package it.qualebex.qualebex.ui.activities;

import android.view.View;
import android.widget.Toast;

import it.qualebex.network.CoreController;

public final class PasswordChangeCallback implements CoreController.ParsedResponse<String>
{
    /**
     * The server's answer to a password change: success closes the screen with the server's
     * message, an error is shown on the form.
     */
    public final ChangePasswordActivity activity;

    public PasswordChangeCallback(ChangePasswordActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String message)
    {
        activity.loadingView.setVisibility(View.GONE);
        activity.loadingOverlay.setVisibility(View.GONE);
        Toast.makeText(activity.getApplicationContext(), message, Toast.LENGTH_LONG).show();
        activity.finish();
    }

    @Override
    public void onError(String message)
    {
        activity.loadingView.setVisibility(View.GONE);
        activity.loadingOverlay.setVisibility(View.GONE);
        activity.showMessage(message);
    }
}
