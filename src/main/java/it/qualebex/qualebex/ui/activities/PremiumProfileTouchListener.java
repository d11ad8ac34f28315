/*
 * Turns each touch on the premium profile screen into a click on the touched view. Whether the
 * touch is consumed depends on the loading view.
 */
package it.qualebex.qualebex.ui.activities;

import android.view.MotionEvent;
import android.view.View;

import java.util.Objects;

public final class PremiumProfileTouchListener implements View.OnTouchListener {
    public final PremiumProfileActivity activity;

    public PremiumProfileTouchListener(PremiumProfileActivity premiumProfileActivity) {
        this.activity = premiumProfileActivity;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        PremiumProfileActivity premiumProfileActivity = this.activity;
        int i = PremiumProfileActivity.REQUEST_CODE;
        Objects.requireNonNull(premiumProfileActivity);
        if (view != null) {
            // performClick runs for every motion event received, not only on release.
            view.performClick();
        }
        // Touches are consumed while the loading view is shown
        return premiumProfileActivity.loadingView.getVisibility() == 0;
    }
}
