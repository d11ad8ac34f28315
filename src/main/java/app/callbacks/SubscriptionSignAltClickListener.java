/*
 * Stateless shared click listener that opens the subscription sign screen from the clicked view's
 * context.
 */
package app.callbacks;

import android.view.View;

import it.qualebex.qualebex.ui.activities.PayBillingActivity;

public final class SubscriptionSignAltClickListener implements View.OnClickListener {
    public static final SubscriptionSignAltClickListener INSTANCE = new SubscriptionSignAltClickListener();

    @Override
    public void onClick(View v) {
        PayBillingActivity.openSubscriptionSign(v.getContext());
    }
}
