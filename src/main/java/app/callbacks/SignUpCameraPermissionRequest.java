/*
 * Remembers the sign-up fragment for a permission request. Once PermissionsActivity reports the
 * result, a grant starts a photo shoot through the fragment's file picker. A missing picker is
 * treated the same as a denial, and nothing happens.
 */
package app.callbacks;

import it.qualebex.qualebex.ui.activities.PermissionsActivity;
import it.qualebex.qualebex.ui.fragments.SignUpProfileFragment;

/**
 * Starts the camera for the sign-up picture once the permissions are granted. A denial does nothing.
 */
public final class SignUpCameraPermissionRequest extends PermissionsActivity.PermissionRequest {
    public final SignUpProfileFragment fragment;

    public SignUpCameraPermissionRequest(SignUpProfileFragment fragment, String[] permissions) {
        super(permissions);
        this.fragment = fragment;
    }

    @Override
    public void onPermissionsResult(boolean granted) {
        if (granted && fragment.filePicker != null) {
            fragment.filePicker.startPhotoShoot();
        }
    }
}
