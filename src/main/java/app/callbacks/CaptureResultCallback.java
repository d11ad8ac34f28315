/*
 * Handles the camera-capture activity result: on RESULT_OK it adds the fragment's capturedMedia to
 * the upload as a one-element list, and any other result code, including a cancel, is ignored.
 */
package app.callbacks;

import android.app.Activity;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import it.qualebex.qualebex.ui.fragments.UploadFragment;

import java.util.Collections;

public final class CaptureResultCallback implements ActivityResultCallback {
    public final void onActivityResult(Object object) {
        ActivityResult result = (ActivityResult)object;

        if (result.getResultCode() == Activity.RESULT_OK) {
            fragment.addMedia(Collections.singletonList(fragment.capturedMedia));
        }

    }

    public final UploadFragment fragment;

    public CaptureResultCallback(UploadFragment fragment) {
        this.fragment = fragment;
    }
}
