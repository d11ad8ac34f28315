/*
 * Runs on the UI thread after the product list request fails. It hides the payment screen's
 * progress views, shows a short generic error toast and closes the screen through ActivityRunning.
 */
package it.qualebex.qualebex.ui.activities;

import android.view.View;
import android.widget.Toast;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.utils.ActivityRunning;

public final class BillingErrorRunnable implements Runnable {

    public final ProductListResponse parent;

    public BillingErrorRunnable(ProductListResponse parent) {
        this.parent = parent;
    }

    @Override
    public final void run() {
        // Both progress views are hidden first, so PayBillingTouchListener stops consuming touches
        // while the error shows.
        parent.parent.activity.progressContainer.setVisibility(View.GONE);
        parent.parent.activity.progressBar.setVisibility(View.GONE);
        Toast.makeText(parent.parent.activity.getContext(), R.string.generic_error, Toast.LENGTH_SHORT).show();
        ActivityRunning.closeActivityRunning(parent.parent.activity);
    }
}
