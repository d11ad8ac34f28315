/*
 * Starts the fragment's photo capture once the requested permissions are granted. A denial does
 * nothing, so the profile photo stays as it is.
 */
package app.callbacks;

import it.qualebex.qualebex.ui.activities.PermissionsActivity;
import it.qualebex.qualebex.ui.fragments.UserProfileFragment;

public final class PhotoPermissionRequest extends PermissionsActivity.PermissionRequest {
    public final UserProfileFragment profileFragment;

    public PhotoPermissionRequest(UserProfileFragment fragment, String[] permissions) {
        // The permission list is passed straight to the base request.
        super(permissions);
        this.profileFragment = fragment;
    }

    @Override
    public void onPermissionsResult(boolean granted) {
        if (granted) {
            profileFragment.photoPicker.startPhotoShoot();
        }
    }
}
