/*
 * Handles the gallery-pick activity result: only when the result is RESULT_OK and carries data
 * does it ask the fragment's permission listener for the two storage permissions, passing a
 * request object that holds the fragment, the permission names and the whole result.
 */
package app.callbacks;

import android.app.Activity;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import it.qualebex.qualebex.ui.fragments.UploadFragment;

public final class GalleryPickResultCallback implements ActivityResultCallback {
    public final void onActivityResult(Object object) {
        ActivityResult result = (ActivityResult)object;

        if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
            String[] permissionArray = {"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};
            fragment.permissionRequestListener.requestPermissionCallback(new ActivityResultUriPermissionRequest(fragment, permissionArray, result));
        }

    }

    public final UploadFragment fragment;

    public GalleryPickResultCallback(UploadFragment fragment) {
        this.fragment = fragment;
    }
}
