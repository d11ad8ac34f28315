/*
 * Collects the outcome of a multipart sign-up across the upload service's calls and reports it
 * once, at completion. The reply body is stored in the caller's one-element array, and the failed
 * flag records which kind of reply it is. onCompleted then passes the body either as the success
 * argument or as the error argument.
 */
package app.callbacks;

import android.content.Context;
import it.qualebex.qualebex.ui.fragments.SignUpProfileFragment;

import net.gotev.uploadservice.data.UploadInfo;
import net.gotev.uploadservice.exceptions.UploadError;
import net.gotev.uploadservice.network.ServerResponse;
import net.gotev.uploadservice.observer.request.RequestObserverDelegate;

/**
 * Observes a sign-up sent with its picture: shows the upload percentage, keeps the
 * server's reply (or error) in responseHolder[0] and hands it to the fragment at the end.
 */
public class SignUpUploadCallback implements RequestObserverDelegate {
    public final SignUpProfileFragment fragment;
    public final String[] responseHolder;
    /**
     * Set only by onError and never cleared, so an instance is meant for a single upload.
     */
    private boolean failed;

    public SignUpUploadCallback(SignUpProfileFragment fragment, String[] responseHolder) {
        this.fragment = fragment;
        this.responseHolder = responseHolder;
    }

    @Override
    public void onProgress(Context context, UploadInfo uploadInfo) {
        fragment.uploadProgressBar.setProgress(uploadInfo.getProgressPercent());
    }

    @Override
    public void onSuccess(Context context, UploadInfo uploadInfo, ServerResponse serverResponse) {
        responseHolder[0] = serverResponse.getBodyString();
    }

    @Override
    public void onError(Context context, UploadInfo uploadInfo, Throwable exception) {
        failed = true;
        // Only an UploadError carries the server's reply; any other failure stores null, so the
        // fragment then gets two nulls.
        responseHolder[0] = exception instanceof UploadError ? ((UploadError) exception).serverResponse.getBodyString() : null;
    }

    @Override
    public void onCompleted(Context context, UploadInfo uploadInfo) {
        // At most one argument is non-null: after a failure the body goes second, otherwise it
        // goes first.
        fragment.onSignUpUploaded(failed ? null : responseHolder[0], failed ? responseHolder[0] : null);
    }

    @Override
    public void onCompletedWhileNotObserving() {
    }
}
