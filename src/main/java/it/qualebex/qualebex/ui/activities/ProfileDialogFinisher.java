/*
 * Dialog listener that closes ProfileActivity when the dialog is confirmed; dismissing the dialog
 * leaves the activity open and does nothing.
 */
package it.qualebex.qualebex.ui.activities;

import it.qualebex.qualebex.dialog.DialogActivity;

public final class ProfileDialogFinisher implements DialogActivity.DialogEventListener {

    public final ProfileActivity activity;

    public ProfileDialogFinisher(ProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
        activity.finish();
    }

    @Override
    public void onDismiss() {

    }
}
