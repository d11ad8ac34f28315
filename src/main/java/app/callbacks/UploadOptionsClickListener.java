/*
 * Dialog click handler that maps the chosen option to an upload action by comparing its text with
 * the fragment's option labels. Take photo asks for camera and storage permissions, gallery and
 * video start the media picker, and cancel dismisses the dialog; a label that matches none of them
 * does nothing.
 */
package app.callbacks;

import android.content.DialogInterface;

import it.qualebex.qualebex.ui.fragments.UploadFragment;
import it.qualebex.qualebex.ui.listener.PermissionRequestListener;

public final class UploadOptionsClickListener implements DialogInterface.OnClickListener {
    public final UploadFragment fragment;

    public final CharSequence[] options;

    public final void onClick(DialogInterface dialog, int which) {
        PermissionRequestListener listener;
        // Matching uses equals on the text, so options must hold the same strings as the
        // fragment's labels, and which must be a valid index into options.
        if (options[which].equals(fragment.takePhotoOption)) {
            listener = fragment.permissionRequestListener;

            // Without a permission listener the take-photo option does nothing.
            if (listener != null) {
                String[] pickPermissionArray = {"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE"};
                listener.requestPermissionCallback(new PhotoShootPermissionRequest(fragment, pickPermissionArray));
            }
        } else if (options[which].equals(fragment.galleryOption)) {
            fragment.mediaPicker.startPickFromGallery(true);
        } else if (options[which].equals(fragment.videoOption)) {
            fragment.mediaPicker.startPickVideo();
        } else if (options[which].equals(fragment.cancelOption)) {
            dialog.dismiss();
        }

    }

    public UploadOptionsClickListener(UploadFragment fragment, CharSequence[] options) {
        this.fragment = fragment;
        this.options = options;
    }
}
