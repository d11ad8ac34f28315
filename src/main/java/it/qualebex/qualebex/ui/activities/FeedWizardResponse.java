/*
 * Waits for three controller requests for the feed wizard to finish. It then hands their three
 * result lists to the activity, or shows an error toast when the first request produced nothing.
 */
package it.qualebex.qualebex.ui.activities;

import android.widget.Toast;

import it.qualebex.qualebex.R;
import it.qualebex.network.MultipleCoreRequests;

import java.util.List;
import java.util.Objects;

public final class FeedWizardResponse implements MultipleCoreRequests.MultipleCoreRequestsResponse {
    public final FeedWizardActivity activity;
    public final MultipleCoreRequests.CtrlRequest firstRequest;
    public final MultipleCoreRequests.CtrlRequest secondRequest;
    public final MultipleCoreRequests.CtrlRequest thirdRequest;

    public FeedWizardResponse(FeedWizardActivity activity, MultipleCoreRequests.CtrlRequest firstRequest, MultipleCoreRequests.CtrlRequest secondRequest, MultipleCoreRequests.CtrlRequest thirdRequest) {
        this.activity = activity;
        this.firstRequest = firstRequest;
        this.secondRequest = secondRequest;
        this.thirdRequest = thirdRequest;
    }

    @Override
    public final void onAllFinished(boolean success) {
        Objects.requireNonNull(activity);
        // Only the first result decides the outcome, and the success flag is not read. The second
        // and third results are cast and passed on even when null.
        if (firstRequest.getResult() != null) {
            activity.onDataLoaded((List) firstRequest.getResult(), (List) secondRequest.getResult(), (List) thirdRequest.getResult());
        } else {
            Toast.makeText(activity.getContext(), R.string.error_loading, Toast.LENGTH_SHORT).show();
        }
    }
}
