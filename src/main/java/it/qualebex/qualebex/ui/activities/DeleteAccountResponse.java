/*
 * Handles the server reply to an account deletion request from DeleteAccountActivity. On success
 * it clears the locally stored user, hides the progress view and confirms with a long toast, then
 * starts MainActivity and finishes this screen. On failure it hides the progress view and shows
 * the server's error text, leaving the user on the same screen.
 */
package it.qualebex.qualebex.ui.activities;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.dataModels.UserModel;
import it.qualebex.network.CoreController;

public final class DeleteAccountResponse implements CoreController.ParsedResponse {

    public final DeleteAccountActivity activity;

    public DeleteAccountResponse(DeleteAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSuccess(Object response) {
        UserModel userModel = (UserModel) response;
        // Stored user data is removed before the screen is left.
        this.activity.userStorage.delete(this.activity.getContext());
        this.activity.progressContainer.setVisibility(View.GONE);
        Toast.makeText(this.activity.getApplicationContext(), R.string.account_deleted, Toast.LENGTH_LONG).show();
        Intent activityChange = new Intent(this.activity.getContext(), MainActivity.class);
        this.activity.startActivity(activityChange);
        this.activity.finish();
    }

    @Override
    public final void onError(String error) {
        this.activity.progressContainer.setVisibility(View.GONE);
        Toast.makeText(this.activity.getApplicationContext(), error, Toast.LENGTH_LONG).show();
    }
}
