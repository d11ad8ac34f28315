/*
 * Reacts to a choice in the avatar source dialog of the sign-up profile screen. Item 0 opens the
 * avatar selection screen directly. Items 1 and 2 each wrap the fragment in a permission request
 * and send it through the fragment's permission listener, so work starts only after permission is
 * granted.
 */
package app.callbacks;

import android.Manifest;
import android.content.DialogInterface;

import it.qualebex.qualebex.ui.activities.SelectAvatarActivity;
import it.qualebex.qualebex.ui.fragments.SignUpProfileFragment;

/**
 * Callback for source avatar dialog.
 */
public final class AvatarSourceDialogListener implements DialogInterface.OnClickListener {

    public final SignUpProfileFragment fragment;

    public AvatarSourceDialogListener(SignUpProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int index) {
        // Index values come from the dialog's item order. An index other than 0, 1 or 2 falls
        // through with no action.
        switch (index) {
            // Open the avatar selection screen
            case 0: {
                // The screen is opened only while the fragment is attached to an activity, with
                // 103 passed to start.
                if (fragment.getActivity() != null) SelectAvatarActivity.start(fragment.getActivity(), 103);
                break;
            }
            // Avatar from camera
            case 1: {
                // Camera capture asks for both camera and external-storage write access in a
                // single request.
                fragment.permissionRequestListener.requestPermissionCallback(new SignUpCameraPermissionRequest(fragment, new String[] {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}));
                break;
            }
            // Avatar from files
            case 2: {
                // Picking from files asks for storage read and write access.
                fragment.permissionRequestListener.requestPermissionCallback(new SignUpStoragePermissionRequest(fragment, new String[] {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}));
                break;
            }
        }
    }
}
