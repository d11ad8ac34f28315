/*
 * Reacts to a choice in the avatar source dialog of the user profile screen. Item 0 opens the
 * avatar selection screen directly. Items 1 and 2 wrap the fragment in a permission request and
 * send it through the fragment's permission listener.
 */
package app.callbacks;

import android.Manifest;
import android.content.DialogInterface;

import it.qualebex.qualebex.ui.activities.SelectAvatarActivity;
import it.qualebex.qualebex.ui.fragments.UserProfileFragment;

/**
 * Callback for source avatar dialog.
 */
public final class UserAvatarDialogListener implements DialogInterface.OnClickListener {

    public final UserProfileFragment fragment;

    public UserAvatarDialogListener(UserProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int index) {
        // Index values come from the dialog's item order. Any index other than 0, 1 or 2 does
        // nothing.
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
                // Camera capture asks for both camera and external-storage write access in one
                // request.
                fragment.permissionRequestListener.requestPermissionCallback(new PhotoPermissionRequest(fragment, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}));
                break;
            }
            // Avatar from files
            case 2: {
                // Picking from files asks for storage read and write access.
                fragment.permissionRequestListener.requestPermissionCallback(new UserProfileStoragePermissionRequest(fragment, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}));
                break;
            }
        }
    }
}
