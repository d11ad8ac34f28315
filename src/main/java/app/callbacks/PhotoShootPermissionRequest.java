/*
 * Handles the permission outcome before taking a photo for an UploadFragment. Refusal offers the
 * storage-permission dialog leading to the app-details settings screen. Grant starts the photo
 * capture through the fragment's photo helper.
 */
package app.callbacks;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import it.qualebex.qualebex.dialog.DialogActivity;
import it.qualebex.qualebex.ui.activities.PermissionsActivity;
import it.qualebex.qualebex.ui.fragments.UploadFragment;

public final class PhotoShootPermissionRequest extends PermissionsActivity.PermissionRequest {

    public final UploadFragment uploadFragment;

    public PhotoShootPermissionRequest(UploadFragment uploadFragment, String[] permissions) {
        super(permissions);
        this.uploadFragment = uploadFragment;
    }

    @Override
    public void onPermissionsResult(boolean result) {
        // Refusal never starts the capture. Only the dialog's confirm button leads anywhere, to
        // the settings screen.
        if (!result) {
            // Show dialog to go to settings and allow this permission
            uploadFragment.dialogHelper.showStoragePermissionDialog(new DialogActivity.DialogEventListener() {
                @Override
                public void onConfirm() {
                    Intent intent = new Intent(
                            Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.parse("package:it.qualebex.romatoday")
                    );
                    uploadFragment.startActivity(intent);
                }
                @Override
                public void onDismiss() {}
            });
        }
        else {
            // Capture starts only after every requested permission was granted.
            uploadFragment.photoHelper.startPhotoShoot();
        }
    }

}
