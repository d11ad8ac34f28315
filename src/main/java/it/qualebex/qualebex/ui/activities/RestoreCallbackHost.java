/*
 * Holds the PayBillingActivity that the restore callbacks report to, fixed at construction.
 */
package it.qualebex.qualebex.ui.activities;

/** Gives the restore callbacks (PremiumEntitlementsCallback) the paywall they report to. */
public final class RestoreCallbackHost {
    public final PayBillingActivity activity;

    public RestoreCallbackHost(PayBillingActivity activity) {
        this.activity = activity;
    }
}
