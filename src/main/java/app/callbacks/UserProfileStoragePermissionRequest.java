/*
 * Completes the storage permission request for a profile photo. A grant starts the photo picker's
 * library pick at once. A denial shows a toast, but only while the fragment still has a context.
 */
package app.callbacks;

import android.widget.Toast;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.ui.activities.PermissionsActivity;
import it.qualebex.qualebex.ui.fragments.UserProfileFragment;

/**
 * Storage permissions for a profile photo from the library: granted opens the library, denied
 * tells the user.
 */
public final class UserProfileStoragePermissionRequest extends PermissionsActivity.PermissionRequest {
    public final UserProfileFragment fragment;

    public UserProfileStoragePermissionRequest(UserProfileFragment fragment, String[] permissions) {
        super(permissions);
        this.fragment = fragment;
    }

    @Override
    public void onPermissionsResult(boolean granted) {
        if (granted) {
            fragment.photoPicker.startPhotoPick();
        } else if (fragment.getContext() != null) {
            // Reached only while getContext is non-null, so a denial that arrives after the
            // fragment has detached stays silent.
            Toast.makeText(fragment.getContext(), R.string.permission_denied, Toast.LENGTH_SHORT).show();
        }
    }
}
