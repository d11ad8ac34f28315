/*
 * Touch handler for PayBillingActivity that forwards each touch as a click on the view and
 * consumes it while the progress overlay is visible.
 */
package it.qualebex.qualebex.ui.activities;

import android.view.MotionEvent;
import android.view.View;

import java.util.Objects;

public final class PayBillingTouchListener implements View.OnTouchListener {

    public final PayBillingActivity activity;

    public PayBillingTouchListener(PayBillingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        PayBillingActivity activity = this.activity;
        String navigationKey = PayBillingActivity.BILLING_NAVIGATION;
        Objects.requireNonNull(activity);
        if (view != null) {
            view.performClick();
        }
        // Returning true stops further touch handling, so the screen ignores input until
        // progressContainer is hidden.
        return activity.progressContainer.getVisibility() == View.VISIBLE;
    }
}
