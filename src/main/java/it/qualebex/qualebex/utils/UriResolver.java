/*
 * Callers add UriContent entries with addUri and then call execute, which copies each accepted Uri
 * into a temp file on a new thread and posts the path list back through OnResolveEnds. All Uris
 * should be added before execute, because the worker walks the same list while it runs. Each call
 * of execute makes fresh copies, and this class never deletes them. mimeType decides the kind of
 * each Uri and resolve applies the image/video rule and does the copy.
 */
package it.qualebex.qualebex.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Turns picked content Uris into files the upload can send: each is copied into the app's cache
 * on a worker thread, and the list of paths (FILE_NOT_SUPPORTED for a Uri that is no image, or,
 * where videos are allowed, no video, or that can't be read) goes to the callback on the main
 * thread, in the order the Uris were added.
 */
public class UriResolver
{
    public static final String FILE_NOT_SUPPORTED = "FILE_NOT_SUPPORTED";

    public interface OnResolveEnds
    {
        /**
         * The list holds Strings, one per added Uri and in the same order, so index i answers the
         * i-th Uri.
         */
        void onResolve(List data);
    }

    /** A Uri to resolve; imageOnly accepts images alone, else images and videos. */
    public static class UriContent
    {
        public final boolean imageOnly;
        public final Uri uri;

        public UriContent(boolean imageOnly, Uri uri)
        {
            this.imageOnly = imageOnly;
            this.uri = uri;
        }
    }

    private final Context context;
    private final OnResolveEnds callback;
    private final List<UriContent> uris = new ArrayList<>();

    public UriResolver(Context context, OnResolveEnds callback)
    {
        // The application context is kept because the worker thread can outlive the calling
        // activity.
        this.context = context.getApplicationContext();
        this.callback = callback;
    }

    public void addUri(UriContent uri)
    {
        uris.add(uri);
    }

    public void addUri(UriContent[] uris)
    {
        this.uris.addAll(Arrays.asList(uris));
    }

    public void execute()
    {
        // The handler is tied to the main looper, not the caller's thread, so execute can be
        // called from any thread.
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            List<String> paths = new ArrayList<>();
            for (UriContent content : uris) {
                paths.add(resolve(content));
            }
            // Every Uri has been resolved by this point; the callback gets the full list once.
            main.post(() -> callback.onResolve(paths));
        }).start();
    }

    private String resolve(UriContent content)
    {
        if (content.uri == null) return FILE_NOT_SUPPORTED;
        String mime = mimeType(content.uri);
        boolean image = mime != null && mime.startsWith("image/");
        boolean video = mime != null && mime.startsWith("video/");
        // Images always pass; videos pass only when imageOnly is false. Example: "video/mp4" with
        // imageOnly true is rejected, "image/png" with imageOnly true is accepted.
        if (!image && (content.imageOnly || !video)) return FILE_NOT_SUPPORTED;
        String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mime);
        // mime is non-null here since it matched image/ or video/. With no mapped extension the
        // subtype is used, e.g. "image/heic" gives "heic".
        if (extension == null) extension = mime.substring(mime.indexOf('/') + 1);
        // A missing file, a refused permission or a failed copy lands in the catch and yields
        // FILE_NOT_SUPPORTED.
        try (InputStream in = context.getContentResolver().openInputStream(content.uri)) {
            if (in == null) return FILE_NOT_SUPPORTED;
            // createTempFile adds a unique part to the name, so picking the same Uri twice gives
            // two files.
            File file = File.createTempFile("upload_", "." + extension, context.getCacheDir());
            try (OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) > 0) out.write(buffer, 0, read);
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            return FILE_NOT_SUPPORTED;
        }
    }

    private String mimeType(Uri uri)
    {
        // Only content: Uris are asked of the resolver; file: and other schemes go by the
        // extension of the last path segment.
        String mime = ContentResolver.SCHEME_CONTENT.equals(uri.getScheme()) ? context.getContentResolver().getType(uri) : null;
        if (mime != null) return mime;
        String path = uri.getLastPathSegment();
        // A name without a dot has no type, and resolve then rejects it.
        if (path == null || path.lastIndexOf('.') < 0) return null;
        // Lowercased so "PHOTO.JPG" maps the same as "photo.jpg".
        String extension = path.substring(path.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        if (mime != null) return mime;
        // Used only when MimeTypeMap has no entry for the extension.
        switch (extension) {
            case "jpg": case "jpeg": return "image/jpeg";
            case "png": return "image/png";
            case "gif": return "image/gif";
            case "webp": return "image/webp";
            case "mp4": return "video/mp4";
            case "3gp": return "video/3gpp";
            case "webm": return "video/webm";
            case "mkv": return "video/x-matroska";
            case "mov": return "video/quicktime";
            default: return null;
        }
    }
}
