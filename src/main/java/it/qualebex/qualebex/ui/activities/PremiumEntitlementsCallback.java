/*
 * Receives the result of a premium restore for the billing activity reached through
 * RestoreCallbackHost. Both paths fetch the session singleton if the activity has none and clear
 * the restore flag. On success it also stores the entitlements, tags the user as a subscriber in
 * analytics and shows a toast. If the user is logged in, it then requests the newsletter profile
 * through PremiumProfileCallback; otherwise it closes the activity.
 */
package it.qualebex.qualebex.ui.activities;

import android.widget.Toast;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.dataModels.PremiumEntitlements;
import it.qualebex.qualebex.utils.ActivityRunning;
import it.qualebex.qualebex.utils.QualeBexSession;
import it.qualebex.network.CoreController;

public final class PremiumEntitlementsCallback implements CoreController.ParsedResponse {
    public final RestoreCallbackHost holder;

    public PremiumEntitlementsCallback(RestoreCallbackHost restoreCallbackHost) {
        this.holder = restoreCallbackHost;
    }

    @Override
    public final void onError(String str) {
        // The session is fetched only when the activity has none yet, and it is then kept on the
        // activity.
        if (this.holder.activity.session == null) {
            this.holder.activity.session = QualeBexSession.getInstance(this.holder.activity.getContext());
        }
        this.holder.activity.session.setRestoreSubscription(false, this.holder.activity.getContext());
        this.holder.activity.progressContainer.setVisibility(8);
        this.holder.activity.progressBar.setVisibility(8);
        // The error string received is shown as is, for a short duration.
        Toast.makeText(this.holder.activity.getContext(), str, 0).show();
    }

    @Override
    public final void onSuccess(Object obj) {
        if (this.holder.activity.session == null) {
            this.holder.activity.session = QualeBexSession.getInstance(this.holder.activity.getContext());
        }
        this.holder.activity.session.setPremiumSubscription((PremiumEntitlements) obj, this.holder.activity.getContext());
        this.holder.activity.session.setRestoreSubscription(false, this.holder.activity.getContext());
        if (this.holder.activity.analytics != null) {
            this.holder.activity.analytics.trackSubscribedProperties("Flurry.Subscriber", "true");
            this.holder.activity.analytics.trackSubscribedProperties("plusUser", "true");
        }
        // Duration 1 is Toast.LENGTH_LONG.
        Toast.makeText(this.holder.activity.getContext(), R.string.premium_restored, 1).show();
        if (this.holder.activity.isLogged()) {
            this.holder.activity.requestNewsletterShow(new PremiumProfileCallback(this));
        } else {
            ActivityRunning.closeActivityRunning(this.holder.activity);
        }
    }
}
