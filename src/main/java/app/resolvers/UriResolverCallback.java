/*
 * Finishes a gallery pick for UploadFragment. Each resolved item is either a media path or the
 * FILE_NOT_SUPPORTED marker. The paths are gathered and added in one call, and the progress is
 * hidden whatever the outcome.
 */
package app.resolvers;

import android.widget.Toast;

import app.callbacks.ActivityResultUriPermissionRequest;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.ui.fragments.UploadFragment;
import it.qualebex.qualebex.utils.UriResolver;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives the gallery image resolved for an ActivityResultUriPermissionRequest: adds it to the
 * upload's media, toasts a file that isn't supported, and hides the progress.
 */
public final class UriResolverCallback implements UriResolver.OnResolveEnds {
    public final ActivityResultUriPermissionRequest request;

    public UriResolverCallback(ActivityResultUriPermissionRequest request) {
        this.request = request;
    }

    @Override
    public void onResolve(List data) {
        UploadFragment fragment = request.fragment;
        List<String> media = new ArrayList<>();
        for (Object item : data) {
            // Each unsupported item shows its own toast, so three bad files give three toasts.
            if (UriResolver.FILE_NOT_SUPPORTED.equals(item)) {
                Toast.makeText(fragment.getContext(), R.string.error_generic_file_type, Toast.LENGTH_LONG).show();
            } else {
                media.add((String) item);
            }
        }
        // When every item is unsupported, or the list is empty, addMedia is not called at all.
        if (!media.isEmpty()) {
            fragment.addMedia(media);
        }
        fragment.progressHandler.showProgress(false);
    }
}
