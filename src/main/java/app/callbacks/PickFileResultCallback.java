/*
 * Handles the file-picker activity result: on RESULT_OK with a non-null intent it asks for the two
 * storage permissions through the fragment's permission listener, passing a request that keeps the
 * fragment, the permission names and the returned intent. The fragment's permissionRequestListener
 * must be set before a pick completes, since it is called directly here.
 */
package app.callbacks;

import android.app.Activity;
import android.content.Intent;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import it.qualebex.qualebex.ui.fragments.UploadFragment;

public final class PickFileResultCallback implements ActivityResultCallback {
    public final void onActivityResult(Object object) {
        ActivityResult result = (ActivityResult)object;

        if (result.getResultCode() == Activity.RESULT_OK) {
            Intent intent;
            if ((intent = result.getData()) != null) {
                String[] permissionArray = {"android.permission.WRITE_EXTERNAL_STORAGE",
                        "android.permission.READ_EXTERNAL_STORAGE"};
                fragment.permissionRequestListener.requestPermissionCallback(new IntentUrisPermissionRequest(fragment, permissionArray, intent));
            }
        }

    }

    public final UploadFragment fragment;

    public PickFileResultCallback(UploadFragment fragment) {
        this.fragment = fragment;
    }
}
