/*
 * Registers three result launchers on an UploadFragment and opens camera, gallery or file picker
 * through them. Results go to the capture, gallery-pick and file-pick callbacks built with the
 * same fragment. Registration has to happen before the fragment starts, which is why it is done in
 * the constructor.
 */
package it.qualebex.qualebex.utils;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.FileProvider;

import app.callbacks.CaptureResultCallback;
import app.callbacks.GalleryPickResultCallback;
import app.callbacks.PickFileResultCallback;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.ui.fragments.UploadFragment;

import java.io.File;
import java.io.IOException;

/**
 * Starts the camera, the gallery and the file picker for an upload screen; their results go to
 * the upload's callbacks. Must be made while the fragment is created.
 */
public class PhotoHelper
{
    public static final String AUTHORITY = "it.qualebex.romatoday.uploads";

    private final UploadFragment fragment;
    private final ActivityResultLauncher<Intent> captureLauncher;
    private final ActivityResultLauncher<Intent> galleryLauncher;
    private final ActivityResultLauncher<Intent> fileLauncher;

    public PhotoHelper(UploadFragment fragment)
    {
        this.fragment = fragment;
        // registerForActivityResult throws if called once the fragment is started, so this object
        // must be built early.
        captureLauncher = fragment.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new CaptureResultCallback(fragment));
        galleryLauncher = fragment.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new GalleryPickResultCallback(fragment));
        fileLauncher = fragment.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new PickFileResultCallback(fragment));
    }

    /** Opens the camera to shoot into a new file, whose path becomes the fragment's capturedMedia. */
    public void startPhotoShoot()
    {
        try {
            File file = File.createTempFile("photo_", ".jpg", fragment.requireContext().getCacheDir());
            // The path is stored on the fragment before launching, so the capture callback can
            // find the file the camera writes to.
            fragment.capturedMedia = file.getAbsolutePath();
            // The authority must match a FileProvider declared by the app. Otherwise getUriForFile
            // throws IllegalArgumentException, which the catch below turns into a toast.
            Uri uri = FileProvider.getUriForFile(fragment.requireContext(), AUTHORITY, file);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                    .putExtra(MediaStore.EXTRA_OUTPUT, uri)
                    .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            captureLauncher.launch(intent);
        } catch (IOException | IllegalArgumentException e) {
            Toast.makeText(fragment.getContext(), R.string.upload_failed, Toast.LENGTH_SHORT).show();
        }
    }

    /** Opens the gallery; imagesOnly lists only images. */
    public void startPickFromGallery(boolean imagesOnly)
    {
        Intent intent = new Intent(Intent.ACTION_PICK)
                .setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, imagesOnly ? "image/*" : "*/*");
        galleryLauncher.launch(intent);
    }

    /** Opens the file picker for videos (and other files), several at once. */
    public void startPickVideo()
    {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT)
                .setType("*/*")
                .addCategory(Intent.CATEGORY_OPENABLE)
                .putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"video/*", "*/*"})
                .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        fileLauncher.launch(intent);
    }
}
