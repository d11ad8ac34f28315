/*
 * Closes PremiumProfileActivity when its request succeeds, whatever the result object is; on
 * failure it keeps the screen open and shows the generic server-error toast instead of the error
 * text.
 */
package it.qualebex.qualebex.ui.activities;

import android.widget.Toast;

import it.qualebex.qualebex.R;
import it.qualebex.network.CoreController;

public final class PremiumProfileFinishResponse implements CoreController.ParsedResponse {

    public final PremiumProfileActivity activity;

    public PremiumProfileFinishResponse(PremiumProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object object) {
        activity.finish();
    }

    @Override
    public void onError(String error) {
        Toast.makeText(activity.getContext(), R.string.server_error, Toast.LENGTH_LONG).show();
    }
}
