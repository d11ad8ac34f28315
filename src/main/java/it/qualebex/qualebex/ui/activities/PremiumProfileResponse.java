/*
 * Decides after a profile fetch whether the billing activity closes or prompts for a newsletter. A
 * known account or newsletter email closes it. Otherwise ActivityRunnable type 0 shows the
 * newsletter fragment on the UI thread.
 */
package it.qualebex.qualebex.ui.activities;

import it.qualebex.qualebex.dataModels.PremiumProfile;
import it.qualebex.qualebex.utils.ActivityRunning;
import it.qualebex.network.CoreController;

public final class PremiumProfileResponse implements CoreController.ParsedResponse {
    public final PayBillingActivity activity;

    public PremiumProfileResponse(PayBillingActivity payBillingActivity) {
        this.activity = payBillingActivity;
    }

    @Override
    public final void onError(String str) {
        // A failed request simply closes the activity.
        ActivityRunning.closeActivityRunning(this.activity);
    }

    @Override
    public final void onSuccess(Object obj) {
        PremiumProfile premiumProfile = (PremiumProfile) obj;
        if ((premiumProfile.getUserEmail() != null && !premiumProfile.getUserEmail().isEmpty()) || (premiumProfile.getNewsletterEmail() != null && !premiumProfile.getNewsletterEmail().isEmpty())) {
            ActivityRunning.closeActivityRunning(this.activity);
        } else {
            this.activity.runOnUiThread(new ActivityRunnable(this, 0));
        }
    }
}
