/*
 * Shows the fetched author on the public profile screen, and after either outcome hides the
 * loading view and overlay.
 */
package it.qualebex.qualebex.ui.activities;

import android.view.View;
import android.widget.Toast;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.core.models.comment.CommentAuthor;
import it.qualebex.network.CoreController;

/**
 * Callback to handle user request response
 */
public final class PublicProfileUserResponse implements CoreController.ParsedResponse {

    public final PublicProfileActivity activity;

    public PublicProfileUserResponse(PublicProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object object) {
        // The result is cast to CommentAuthor, so any other type fails here, before the loading
        // views are hidden.
        CommentAuthor commentAuthor = (CommentAuthor) object;
        activity.showAuthor(commentAuthor);
        activity.loadingView.setVisibility(View.GONE);
        activity.loadingOverlay.setVisibility(View.GONE);
    }

    @Override
    public void onError(String error) {

        // Server text is shown directly unless it is null or contains "JSON"; for example, a
        // message containing "JSON" gets the generic error_loading string instead.
        if (error != null && !error.contains("JSON")) {
            Toast.makeText(activity.getContext(), error, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(activity.getContext(), activity.getContext()
                    .getString(R.string.error_loading), Toast.LENGTH_SHORT).show();
        }
        activity.loadingView.setVisibility(View.GONE);
        activity.loadingOverlay.setVisibility(View.GONE);
    }
}
