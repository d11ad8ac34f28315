/*
 * Runs one of two deferred UI steps, chosen by the integer type given with the target. Type 0
 * opens the newsletter fragment on a PremiumProfileResponse's activity. Any other type re-applies
 * the title held by a GoogleUserDataListener's toolbar controller.
 */
package it.qualebex.qualebex.ui.activities;

import android.view.View;

import listeners.GoogleUserDataListener;

public final class ActivityRunnable implements Runnable {
    public final int type;
    public final Object target;

    @Override
    public final void run() {
        switch (this.type) {
            case 0:
                PremiumProfileResponse premiumProfileResponse = (PremiumProfileResponse) this.target;
                premiumProfileResponse.activity.showNewsletterFragment();
                return;
            default:
                GoogleUserDataListener googleUserDataListener = (GoogleUserDataListener) this.target;
                // A title container narrower than 8 pixels hides the title view before the title
                // is set again.
                if (googleUserDataListener.toolbarController.titleContainer.getWidth() < 8) {
                    googleUserDataListener.toolbarController.titleView.setVisibility(View.GONE);
                }
                googleUserDataListener.toolbarController.setTitle(googleUserDataListener.toolbarController.title, true, null);
                return;
        }
    }

    public ActivityRunnable(Object target, int type) {
        this.type = type;
        this.target = target;
    }
}
