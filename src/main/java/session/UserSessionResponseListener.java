package session;

import it.qualebex.qualebex.ui.activities.PayBillingActivity;

/**
 * Posted to the paywall's UI thread: kind 2 shows the newsletter form (after a restore for a
 * logged-in user without a newsletter e-mail); any other kind the sign-in prompt.
 */
public final class UserSessionResponseListener implements Runnable {
    public final PayBillingActivity activity;
    public final int kind;

    public UserSessionResponseListener(PayBillingActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 2) {
            activity.showNewsletterFragment();
        } else {
            activity.showPaySignFragment();
        }
    }
}
