/*
 * Handles the outcome of a runtime permission request made for a content result returned to an
 * UploadFragment. If the permissions are refused, it shows the fragment's storage-permission
 * dialog, whose confirm button opens the system app-details settings screen. If they are granted,
 * it shows the fragment's progress indicator and passes the single Uri from the returned Intent to
 * a UriResolver. The resolver's callback is built around this request.
 */
package app.callbacks;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import androidx.activity.result.ActivityResult;

import app.resolvers.UriResolverCallback;
import it.qualebex.qualebex.dialog.DialogActivity;
import it.qualebex.qualebex.ui.activities.PermissionsActivity;
import it.qualebex.qualebex.ui.fragments.UploadFragment;
import it.qualebex.qualebex.utils.UriResolver;

public final class ActivityResultUriPermissionRequest extends PermissionsActivity.PermissionRequest {
    
    /**
     * Supplies the dialog helper, the progress handler and the Context used in both branches.
     */
    public final UploadFragment fragment;
    /**
     * Result whose Intent carries the one Uri to resolve once permission is granted.
     */
    public final ActivityResult result;

    public ActivityResultUriPermissionRequest(
            UploadFragment fragment,
            String[] permissions,
            ActivityResult result
    ) {
        super(permissions);
        this.fragment = fragment;
        this.result = result;
    }

    @Override
    public void onPermissionsResult(boolean result) {
        // False means at least one requested permission was not granted, so no Uri is read or
        // resolved.
        if (!result) {
            // Show dialog to go to settings and allow this permission
            fragment.dialogHelper.showStoragePermissionDialog(new DialogActivity.DialogEventListener() {
                @Override
                public void onConfirm() {
                    Intent intent = new Intent(
                            Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.parse("package:it.qualebex.romatoday")
                    );
                    fragment.startActivity(intent);
                }
                @Override
                public void onDismiss() {}
            });
        }
        else {
            fragment.progressHandler.showProgress(true);

            // Passing this request lets the callback reach both the fragment and the stored result
            // after resolution.
            UriResolver resolver = new UriResolver(fragment.getContext(), new UriResolverCallback(this));
            // Only one Uri is added here, with the UriContent flag set to true.
            resolver.addUri(new UriResolver.UriContent(true, this.result.getData().getData()));
            resolver.execute();
        }
    }
    
}
