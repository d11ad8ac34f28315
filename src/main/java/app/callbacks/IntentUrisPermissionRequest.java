/*
 * Handles the outcome of a runtime permission request made for media picked through an Intent. On
 * refusal it offers the storage-permission dialog leading to the app-details settings screen. On
 * grant it collects every Uri the Intent carries, shows the fragment's progress indicator, and
 * starts a UriResolver with all the Uris at once. A VideoDecoderReleasedEvent built from the
 * fragment and a new, empty list is the resolver's callback.
 */
package app.callbacks;

import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import app.events.VideoDecoderReleasedEvent;
import it.qualebex.qualebex.dialog.DialogActivity;
import it.qualebex.qualebex.ui.activities.PermissionsActivity;
import it.qualebex.qualebex.ui.fragments.UploadFragment;
import it.qualebex.qualebex.utils.UriResolver;

import java.util.ArrayList;

public final class IntentUrisPermissionRequest extends PermissionsActivity.PermissionRequest {
    
    public final UploadFragment fragment;
    public final Intent intent;

    public IntentUrisPermissionRequest(
            UploadFragment fragment,
            String[] permissions,
            Intent intent
    ) {
        super(permissions);
        this.fragment = fragment;
        this.intent = intent;
    }

    @Override
    public void onPermissionsResult(boolean result) {
        // False means the permissions were refused, so the Intent's Uris are not read.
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
            // Collects the Uris to resolve, each flagged false in UriContent.
            ArrayList<UriResolver.UriContent> uris = new ArrayList<>();

            // Add all uris to resolve
            if (intent.getClipData() != null) {
                ClipData clipData = intent.getClipData();
                // A multi-item pick arrives as ClipData, and every item is added in order. When
                // ClipData is present, getData is not consulted.
                for (int i = 0; i < clipData.getItemCount(); ++i) {
                    ClipData.Item item = clipData.getItemAt(i);
                    uris.add(new UriResolver.UriContent(false, item.getUri()));
                }
            }
            else if (intent.getData() != null) {
                // A single pick arrives as the Intent's data. If there is neither ClipData nor
                // data, the list stays empty and the resolver still runs.
                uris.add(new UriResolver.UriContent(false, intent.getData()));
            }


            fragment.progressHandler.showProgress(true);

            // Fresh list handed to the callback together with the fragment.
            ArrayList medias = new ArrayList<>();
            UriResolver resolver = new UriResolver(fragment.getContext(), new VideoDecoderReleasedEvent(fragment, medias));
            // The list is converted to an array so every Uri is added in one call before execute
            // starts.
            resolver.addUri(uris.toArray(new UriResolver.UriContent[0]));
            resolver.execute();
        }
    }
    
}
