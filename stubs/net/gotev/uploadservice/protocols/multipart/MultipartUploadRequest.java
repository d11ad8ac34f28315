package net.gotev.uploadservice.protocols.multipart;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import net.gotev.uploadservice.data.UploadInfo;
import net.gotev.uploadservice.exceptions.UploadError;
import net.gotev.uploadservice.network.ServerResponse;
import net.gotev.uploadservice.observer.request.RequestObserverDelegate;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for net.gotev uploadservice's MultipartUploadRequest (not served here): a real
 * multipart/form-data upload over HttpURLConnection on a background thread, which reports its
 * progress, the server's reply or the error, and its end to the observer on the main thread. The
 * observer is not told while its lifecycle owner is destroyed (then onCompletedWhileNotObserving
 * is called instead of onCompleted).
 */
public class MultipartUploadRequest {
    private final Context context;
    private final String serverUrl;
    private final String uploadId = UUID.randomUUID().toString();
    private String method = "POST";
    private final Map<String, String> headers = new LinkedHashMap<>();
    private final Map<String, String> parameters = new LinkedHashMap<>();
    private final List<String[]> files = new ArrayList<>();

    public MultipartUploadRequest(Context context, String serverUrl) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.serverUrl = serverUrl;
    }

    public MultipartUploadRequest setMethod(String method) {
        this.method = method;
        return this;
    }

    public MultipartUploadRequest addHeader(String name, String value) {
        headers.put(name, value);
        return this;
    }

    public MultipartUploadRequest addParameter(String name, String value) {
        parameters.put(name, value);
        return this;
    }

    /** Adds the file at filePath under the form field parameterName. */
    public MultipartUploadRequest addFileToUpload(String filePath, String parameterName) {
        files.add(new String[]{filePath, parameterName});
        return this;
    }

    /** Starts the upload and returns its id. */
    public String subscribe(Context observerContext, LifecycleOwner owner, RequestObserverDelegate delegate) {
        Handler main = new Handler(Looper.getMainLooper());
        // Uploads on a plain thread with no notification or retry; the library runs uploads in its
        // service, shows a progress notification and retries failures.
        new Thread(() -> run(main, owner, delegate), "upload-" + uploadId).start();
        return uploadId;
    }

    private static boolean observing(LifecycleOwner owner) {
        return owner == null || owner.getLifecycle().getCurrentState() != Lifecycle.State.DESTROYED;
    }

    private void run(Handler main, LifecycleOwner owner, RequestObserverDelegate delegate) {
        String boundary = "-------" + uploadId;
        long total = 0;
        UploadInfo last = new UploadInfo(uploadId, 0, 0);
        try {
            ByteArrayOutputStream head = new ByteArrayOutputStream();
            for (Map.Entry<String, String> p : parameters.entrySet()) {
                head.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + p.getKey()
                        + "\"\r\n\r\n" + p.getValue() + "\r\n").getBytes(StandardCharsets.UTF_8));
            }
            List<byte[]> fileHeads = new ArrayList<>();
            for (String[] f : files) {
                File file = new File(f[0]);
                String type = Files.probeContentType(file.toPath());
                fileHeads.add(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + f[1]
                        + "\"; filename=\"" + file.getName() + "\"\r\nContent-Type: "
                        + (type != null ? type : "application/octet-stream") + "\r\n\r\n").getBytes(StandardCharsets.UTF_8));
                total += file.length() + 2;
            }
            byte[] tail = ("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8);
            total += head.size() + tail.length;
            for (byte[] h : fileHeads) total += h.length;

            HttpURLConnection connection = (HttpURLConnection) new URL(serverUrl).openConnection();
            connection.setRequestMethod(method);
            connection.setDoOutput(true);
            connection.setFixedLengthStreamingMode(total);
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            for (Map.Entry<String, String> h : headers.entrySet()) {
                connection.setRequestProperty(h.getKey(), h.getValue());
            }
            long sent = 0;
            try (OutputStream out = connection.getOutputStream()) {
                out.write(head.toByteArray());
                sent += head.size();
                for (int i = 0; i < files.size(); i++) {
                    out.write(fileHeads.get(i));
                    sent += fileHeads.get(i).length;
                    try (InputStream in = new FileInputStream(files.get(i)[0])) {
                        byte[] buf = new byte[8192];
                        for (int n; (n = in.read(buf)) > 0; ) {
                            out.write(buf, 0, n);
                            sent += n;
                            post(main, owner, delegate, new UploadInfo(uploadId, sent, total), null, null);
                        }
                    }
                    out.write("\r\n".getBytes(StandardCharsets.UTF_8));
                    sent += 2;
                }
                out.write(tail);
                sent += tail.length;
            }
            last = new UploadInfo(uploadId, sent, total);
            post(main, owner, delegate, last, null, null);
            int code = connection.getResponseCode();
            InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            if (in != null) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) body.write(buf, 0, n);
                in.close();
            }
            ServerResponse response = new ServerResponse(code, body.toByteArray());
            if (response.isSuccessful()) {
                post(main, owner, delegate, last, response, null);
            } else {
                post(main, owner, delegate, last, null, new UploadError(response));
            }
        } catch (IOException e) {
            post(main, owner, delegate, last, null, e);
        }
        final UploadInfo end = last;
        main.post(() -> {
            if (observing(owner)) delegate.onCompleted(context, end);
            else delegate.onCompletedWhileNotObserving();
        });
    }

    private void post(Handler main, LifecycleOwner owner, RequestObserverDelegate delegate, UploadInfo info,
                      ServerResponse response, Throwable error) {
        main.post(() -> {
            if (!observing(owner)) return;
            if (error != null) delegate.onError(context, info, error);
            else if (response != null) delegate.onSuccess(context, info, response);
            else delegate.onProgress(context, info);
        });
    }
}
