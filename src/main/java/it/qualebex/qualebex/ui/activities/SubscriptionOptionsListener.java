/*
 * Fills the zone-edit adapter with subscription options and checks the one whose title matches the
 * option stored in the session. Errors are ignored, which leaves the adapter as it was.
 */
package it.qualebex.qualebex.ui.activities;

import com.android.volley.VolleyError;

import it.qualebex.qualebex.core.models.SubscriptionOption;
import it.qualebex.network.rest.CoreResponseListener;

import java.util.List;

public final class SubscriptionOptionsListener extends CoreResponseListener {
    public final EditZoneActivity activity;

    public SubscriptionOptionsListener(EditZoneActivity editZoneActivity) {
        this.activity = editZoneActivity;
    }

    @Override
    public final void onError(VolleyError volleyError) { }

    @Override
    public final void onSuccess(Object obj) {
        if (this.activity.session != null) {
            // Each option is first unchecked, then checked if its title equals the session's
            // stored title, ignoring case. With no session, the flags are left as received.
            for (SubscriptionOption subscriptionOption : (List<SubscriptionOption>) obj) {
                subscriptionOption.setChecked(false);
                SubscriptionOption subscriptionOptions = this.activity.session.getSubscriptionOptions(this.activity.getContext());
                if (subscriptionOptions != null) {
                    String title = subscriptionOptions.getTitle();
                    if (title != null && title.equalsIgnoreCase(subscriptionOption.getTitle())) {
                        subscriptionOption.setChecked(true);
                    }
                }
            }
        }
        this.activity.adapter.setData((List<SubscriptionOption>) obj);
    }
}
