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

    public FeedWizardResponse(FeedWizardActivity feedWizardActivity, MultipleCoreRequests.CtrlRequest ctrlRequest, MultipleCoreRequests.CtrlRequest ctrlRequest2, MultipleCoreRequests.CtrlRequest ctrlRequest3) {
        this.activity = feedWizardActivity;
        this.firstRequest = ctrlRequest;
        this.secondRequest = ctrlRequest2;
        this.thirdRequest = ctrlRequest3;
    }

    @Override
    public final void onAllFinished(boolean success) {
        FeedWizardActivity feedWizardActivity = this.activity;
        MultipleCoreRequests.CtrlRequest ctrlRequest = this.firstRequest;
        MultipleCoreRequests.CtrlRequest ctrlRequest2 = this.secondRequest;
        MultipleCoreRequests.CtrlRequest ctrlRequest3 = this.thirdRequest;
        Objects.requireNonNull(feedWizardActivity);
        // The second and third results are passed through as they are and may be null when the
        // first succeeded.
        if (ctrlRequest.getResult() != null) {
            feedWizardActivity.onDataLoaded((List) ctrlRequest.getResult(), (List) ctrlRequest2.getResult(), (List) ctrlRequest3.getResult());
        } else {
            Toast.makeText(feedWizardActivity.getContext(), R.string.error_loading, Toast.LENGTH_SHORT).show();
        }
    }
}
