/*
 * Fetches images over HTTP on a two-thread pool and decodes them there. Results are posted back to
 * the main thread to update the view. Each view is tagged with the url it last asked for, and a
 * finished download only touches the view if the tag still matches. The public entry points set
 * the mask, placeholder or tint first and then share fetch.
 */
package it.qualebex.qualebex.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.core.models.ApiURL;
import it.qualebex.qualebex.ui.views.ImageViewWithMask;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images from URLs (the ".example" hosts pointed at the backend) on a background thread
 * and shows them on the main thread.
 */
public final class ImageLoader
{
    /** Told whether the image could be shown. */
    public interface ImageLoadListener
    {
        void onSuccess();

        void onError();
    }

    /**
     * At most two downloads run at once, and further requests queue.
     */
    private static final ExecutorService executor = Executors.newFixedThreadPool(2);
    private static final Handler main = new Handler(Looper.getMainLooper());

    private ImageLoader()
    {
    }

    public static void load(String url, ImageView view)
    {
        fetch(url, view, null, null);
    }

    public static void loadUrlWithMask(String url, int mask, ImageViewWithMask view, ImageLoadListener listener)
    {
        view.setMask(mask);
        fetch(url, view, null, listener);
    }

    /** Shows the placeholder until the image arrives, or for good if it can't be had. */
    public static void loadUrlWithMask(String url, int mask, int placeholder, ImageViewWithMask view)
    {
        view.setMask(mask);
        view.setImageResource(placeholder);
        fetch(url, view, null, null);
    }

    /**
     * Like loadUrlWithMask, and keeps the image in a file of the cache folder too (for upload);
     * returns that file's path, written once the image has arrived.
     */
    public static String loadUrlToFileWithMask(String url, int mask, int placeholder, ImageViewWithMask view)
    {
        view.setMask(mask);
        view.setImageResource(placeholder);
        // The name comes from the url's hash, so the same url maps to the same file. A null url
        // becomes the name of "null". The path is returned at once, but the file exists only after
        // a successful download, and never for a null or empty url or a failed fetch.
        File file = new File(view.getContext().getCacheDir(), "image_" + Integer.toHexString(String.valueOf(url).hashCode()) + ".jpg");
        fetch(url, view, file, null);
        return file.getAbsolutePath();
    }

    /** Loads a header image tinted with a colour. */
    public static void loadSvg(String url, int tintColor, AppCompatImageView view)
    {
        view.setColorFilter(tintColor, PorterDuff.Mode.SRC_IN);
        fetch(url, view, null, null);
    }

    private static void fetch(final String url, final ImageView view, final File file, final ImageLoadListener listener)
    {
        // The tag is set before anything else, so an older download still in flight for this view
        // sees it no longer matches.
        view.setTag(R.id.image_loader_url, url);
        // An empty url reports an error at once and leaves the current image, such as a
        // placeholder, in place.
        if (url == null || url.isEmpty()) {
            if (listener != null) listener.onError();
            return;
        }
        executor.execute(() -> {
            Bitmap bitmap = null;
            try {
                byte[] data = download(ApiURL.rewrite(url));
                bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                // The raw bytes are written only when they decode as an image.
                if (bitmap != null && file != null) {
                    try (FileOutputStream out = new FileOutputStream(file)) {
                        out.write(data);
                    }
                }
            } catch (Exception ignored) {
            }
            // Network, decode or write failures all leave the bitmap null, which reaches the
            // listener as onError.
            final Bitmap result = bitmap;
            main.post(() -> {
                // A view reused for another URL in the meantime keeps its new image.
                if (!url.equals(view.getTag(R.id.image_loader_url))) return;
                if (result != null) {
                    view.setImageBitmap(result);
                    if (listener != null) listener.onSuccess();
                } else if (listener != null) {
                    listener.onError();
                }
            });
        });
    }

    private static byte[] download(String url) throws Exception
    {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Connecting and each read wait at most 10 seconds before throwing.
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // Reads the whole body into memory in 8 KB chunks.
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            return out.toByteArray();
        } finally {
            connection.disconnect();
        }
    }
}
