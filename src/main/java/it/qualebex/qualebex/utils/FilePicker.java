/*
 * Starts camera or library intents from a fragment, so results arrive in that fragment's
 * onActivityResult with REQUEST_CAMERA or REQUEST_LIBRARY. getImagePath then writes the result
 * into a new cache file, from the returned bitmap or by copying the chosen content. It returns the
 * file's path, or null on any failure.
 */
package it.qualebex.qualebex.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.fragment.app.Fragment;

import it.qualebex.qualebex.ui.activities.ProfileActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Picks a profile photo for a fragment of ProfileActivity: from the camera or from the
 * library. The result comes back to the fragment's onActivityResult, which hands it to
 * getImagePath to get a local file to upload.
 */
public class FilePicker
{
    public static final int REQUEST_CAMERA = 101;
    public static final int REQUEST_LIBRARY = 102;

    public final ProfileActivity activity;
    public final Fragment fragment;

    public FilePicker(ProfileActivity activity, Fragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
    }

    /** Opens the camera; the thumbnail it returns is saved by getImagePath. */
    public void startPhotoShoot() {
        // Without an output uri the camera returns only a small thumbnail bitmap in the "data"
        // extra, which getImagePath reads.
        fragment.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
    }

    /** Opens the library to choose an image. */
    public void startPhotoPick() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        fragment.startActivityForResult(Intent.createChooser(intent, null), REQUEST_LIBRARY);
    }

    /**
     * Returns the path of a local copy of the picked or shot image, or null when the result is
     * not ours, was cancelled or could not be read.
     */
    public String getImagePath(int requestCode, int resultCode, Intent data) {
        // A cancelled pick or a missing intent gives null before any file is created.
        if (resultCode != Activity.RESULT_OK || data == null) return null;
        // A millisecond timestamp in the name gives each pick its own file in the cache folder.
        File file = new File(activity.getCacheDir(), "profile_" + System.currentTimeMillis() + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            if (requestCode == REQUEST_CAMERA) {
                // The camera's "data" extra is read as a Bitmap and saved as JPEG at quality 90.
                Bitmap bitmap = data.getExtras() != null ? (Bitmap) data.getExtras().get("data") : null;
                if (bitmap == null) return null;
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } else if (requestCode == REQUEST_LIBRARY) {
                Uri uri = data.getData();
                if (uri == null) return null;
                try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
                    if (in == null) return null;
                    byte[] buffer = new byte[8192];
                    // Copies the chosen content in 8 KB chunks until the stream ends.
                    for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
                }
            } else {
                return null;
            }
        } catch (Exception e) {
            // Any failure while reading or writing gives null instead of a path.
            return null;
        }
        return file.getAbsolutePath();
    }
}
