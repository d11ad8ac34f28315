/*
 * Keeps the sign-up fragment until PermissionsActivity delivers the result. Only a grant with a
 * file picker present starts the library pick; a denial or a null picker ends silently, with no
 * message.
 */
package app.callbacks;

import it.qualebex.qualebex.ui.activities.PermissionsActivity;
import it.qualebex.qualebex.ui.fragments.SignUpProfileFragment;

/**
 * Opens the image library for the sign-up picture once the permissions are granted. A denial does nothing.
 */
public final class SignUpStoragePermissionRequest extends PermissionsActivity.PermissionRequest {
    public final SignUpProfileFragment fragment;

    public SignUpStoragePermissionRequest(SignUpProfileFragment fragment, String[] permissions) {
        super(permissions);
        this.fragment = fragment;
    }

    @Override
    public void onPermissionsResult(boolean granted) {
        if (granted && fragment.filePicker != null) {
            fragment.filePicker.startPhotoPick();
        }
    }
}
