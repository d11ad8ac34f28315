/*
 * Reacts to the unblock request: success clears the blocked state on the public profile activity,
 * while any failure shows the generic server-error toast and leaves the blocked state unchanged.
 * The result object is not read.
 */
package it.qualebex.qualebex.ui.activities;

import android.widget.Toast;

import com.android.volley.VolleyError;

import it.qualebex.qualebex.R;
import it.qualebex.network.rest.CoreResponseListener;

/**
 * Callback to handle unblock user request
 */
public final class PublicProfileUnblockListener extends CoreResponseListener {

    public final PublicProfileActivity activity;

    public PublicProfileUnblockListener(PublicProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object object) {
        activity.setIsBlock(false);
    }

    @Override
    public void onError(VolleyError error) {
        Toast.makeText(activity.getContext(), R.string.server_error, Toast.LENGTH_LONG).show();
    }
}
