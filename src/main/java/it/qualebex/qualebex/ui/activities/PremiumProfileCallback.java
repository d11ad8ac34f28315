/*
 * Finishes the restore flow once the newsletter profile arrives. If any email is already known, it
 * closes the billing activity. Otherwise it hides the progress views and posts a deferred action
 * to the UI thread.
 */
package it.qualebex.qualebex.ui.activities;

import it.qualebex.qualebex.dataModels.PremiumProfile;
import it.qualebex.qualebex.utils.ActivityRunning;
import it.qualebex.network.CoreController;

import app.events.DeferredActionRunnable;

public final class PremiumProfileCallback implements CoreController.ParsedResponse {
    public final PremiumEntitlementsCallback owner;

    public PremiumProfileCallback(PremiumEntitlementsCallback premiumEntitlementsCallback) {
        this.owner = premiumEntitlementsCallback;
    }

    @Override
    public final void onError(String str) {
        // A failed profile request closes the activity without any message.
        ActivityRunning.closeActivityRunning(this.owner.holder.activity);
    }

    @Override
    public final void onSuccess(Object obj) {
        PremiumProfile premiumProfile = (PremiumProfile) obj;
        // A non-empty account email or newsletter email counts as known. The flow goes on only
        // when both are null or empty.
        if ((premiumProfile.getUserEmail() != null && !premiumProfile.getUserEmail().isEmpty()) || (premiumProfile.getNewsletterEmail() != null && !premiumProfile.getNewsletterEmail().isEmpty())) {
            ActivityRunning.closeActivityRunning(this.owner.holder.activity);
            return;
        }
        this.owner.holder.activity.progressContainer.setVisibility(8);
        this.owner.holder.activity.progressBar.setVisibility(8);
        PayBillingActivity payBillingActivity = this.owner.holder.activity;
        payBillingActivity.runOnUiThread(new DeferredActionRunnable(payBillingActivity, 1));
    }
}
