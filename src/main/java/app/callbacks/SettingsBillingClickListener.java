/*
 * Stateless shared click listener that opens the pay-billing screen from settings, passing
 * "Settings" for both string arguments and false.
 */
package app.callbacks;

import android.view.View;

import it.qualebex.qualebex.ui.activities.PayBillingActivity;

public final class SettingsBillingClickListener implements View.OnClickListener {
    public static final SettingsBillingClickListener INSTANCE = new SettingsBillingClickListener();

    @Override
    public void onClick(View v) {
        PayBillingActivity.open(v.getContext(), "Settings", "Settings", false);
    }
}
