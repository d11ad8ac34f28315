/*
 * Stateless shared click listener that opens the subscription sign screen, the same call
 * SubscriptionSignAltClickListener makes.
 */
package app.callbacks;

import android.view.View;

import it.qualebex.qualebex.ui.activities.PayBillingActivity;

public final class SubscriptionSignClickListener implements View.OnClickListener {
    public static final SubscriptionSignClickListener INSTANCE = new SubscriptionSignClickListener();

    @Override
    public void onClick(View v) {
        PayBillingActivity.openSubscriptionSign(v.getContext());
    }
}
