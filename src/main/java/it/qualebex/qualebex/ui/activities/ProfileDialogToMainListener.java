/*
 * Dialog listener that, on confirm, starts MainActivity and then finishes ProfileActivity, so the
 * profile screen is replaced by the main screen; dismiss does nothing.
 */
package it.qualebex.qualebex.ui.activities;

import android.content.Intent;

import it.qualebex.qualebex.dialog.DialogActivity;

public final class ProfileDialogToMainListener implements DialogActivity.DialogEventListener {

    public final ProfileActivity activity;

    public ProfileDialogToMainListener(ProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm() {

        // The intent carries no extras and no flags.
        Intent intent = new Intent(activity.getContext(), MainActivity.class);
        activity.startActivity(intent);
        activity.finish();
    }

    @Override
    public void onDismiss() {

    }
}
