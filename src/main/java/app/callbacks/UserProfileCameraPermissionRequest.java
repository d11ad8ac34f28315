package app.callbacks;

import android.widget.Toast;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.ui.activities.PermissionsActivity;
import it.qualebex.qualebex.ui.fragments.UserProfileFragment;

/**
 * Camera and storage permissions for a new profile photo: granted opens the camera, denied
 * tells the user.
 */
public final class UserProfileCameraPermissionRequest extends PermissionsActivity.PermissionRequest {
    public final UserProfileFragment fragment;

    public UserProfileCameraPermissionRequest(UserProfileFragment fragment, String[] permissions) {
        super(permissions);
        this.fragment = fragment;
    }

    @Override
    public void onPermissionsResult(boolean granted) {
        if (granted) {
            fragment.photoPicker.startPhotoShoot();
        } else if (fragment.getContext() != null) {
            Toast.makeText(fragment.getContext(), R.string.permission_denied, Toast.LENGTH_SHORT).show();
        }
    }
}
