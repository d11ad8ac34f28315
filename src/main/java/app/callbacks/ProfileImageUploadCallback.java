/*
 * Watches the multipart profile save. Each progress event is handed to a TaskRunnable with kind 2,
 * which runs synchronously. A finished request's body is parsed as JSON, and its response object
 * becomes the updated user. Every failure path ends in onProfileUpdateError with some text, so
 * each reply reaches the fragment either as an update or as an error.
 */
package app.callbacks;

import android.content.Context;

import it.qualebex.qualebex.dataModels.UserModel;
import it.qualebex.qualebex.ui.activities.TaskRunnable;
import it.qualebex.qualebex.ui.fragments.UserProfileFragment;

import net.gotev.uploadservice.data.UploadInfo;
import net.gotev.uploadservice.network.ServerResponse;
import net.gotev.uploadservice.observer.request.RequestObserverDelegate;

import org.json.JSONObject;

/**
 * Result of saving the profile with a new photo (multipart upload): the upload percentage goes
 * to the profile's progress bar, the answer to the fragment.
 */
public final class ProfileImageUploadCallback implements RequestObserverDelegate {

    public final UserProfileFragment fragment;

    public ProfileImageUploadCallback(UserProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onProgress(Context context, UploadInfo uploadInfo) {
        // Delivered on the main thread.
        new TaskRunnable(this, uploadInfo, 2).run();
    }

    @Override
    public void onSuccess(Context context, UploadInfo uploadInfo, ServerResponse serverResponse) {
        try {
            JSONObject body = new JSONObject(serverResponse.getBodyString());
            JSONObject user = body.optJSONObject("response");
            // Both a true success flag and a response object are needed: for example,
            // {"success":true} with no response counts as an error, showing the server's
            // description or, without one, the loading-error text.
            if (body.optBoolean("success", false) && user != null) {
                fragment.onProfileUpdated(UserModel.fromJson(user.toString()));
            } else {
                fragment.onProfileUpdateError(body.optString("description", fragment.getString(it.qualebex.qualebex.R.string.error_loading)));
            }
        } catch (Exception e) {
            // Reached by any exception thrown while parsing the body or building the user, and
            // also by one thrown from onProfileUpdated itself; all of them show the generic
            // loading error.
            fragment.onProfileUpdateError(fragment.getString(it.qualebex.qualebex.R.string.error_loading));
        }
    }

    @Override
    public void onError(Context context, UploadInfo uploadInfo, Throwable exception) {
        // The throwable's own message is preferred; when it is null, the loading-error text is
        // shown.
        fragment.onProfileUpdateError(exception.getMessage() != null ? exception.getMessage()
                : fragment.getString(it.qualebex.qualebex.R.string.error_loading));
    }

    /**
     * Nothing to do at completion, because onSuccess or onError has already reported the outcome.
     */
    @Override
    public void onCompleted(Context context, UploadInfo uploadInfo) {
    }

    @Override
    public void onCompletedWhileNotObserving() {
    }
}
