package it.qualebex.qualebex.ui.activities;

import android.view.View;
import android.widget.Toast;

import it.qualebex.qualebex.R;
import it.qualebex.network.CoreController;

import org.json.JSONObject;

/** Answer of the premium profile's save: the screen closes, or stays with a server error toast. */
public final class NewsletterEditCallback implements CoreController.ParsedResponse<JSONObject> {
    public final PremiumProfileActivity activity;

    public NewsletterEditCallback(PremiumProfileActivity activity) {
        this.activity = activity;
        activity.loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onSuccess(JSONObject result) {
        activity.loadingView.setVisibility(View.GONE);
        activity.setResult(PremiumProfileActivity.RESULT_OK);
        activity.finish();
    }

    @Override
    public void onError(String message) {
        activity.loadingView.setVisibility(View.GONE);
        Toast.makeText(activity, R.string.server_error, Toast.LENGTH_LONG).show();
    }
}
