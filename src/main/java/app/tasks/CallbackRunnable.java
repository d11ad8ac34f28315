/*
 * Delivers one of the two maps that PayBilling filled during a purchases check to a ParsedResponse
 * callback. The map is read from the billing object when run executes, so the callback sees what
 * the check had stored by then, not what was there when the runnable was posted.
 */
package app.tasks;

import app.billing.SubscriptionConnectListener;

import it.qualebex.network.CoreController;

/**
 * Posted after the purchases check: kind 2 hands the purchase history map to the callback, any
 * other kind the owned purchases map.
 */
public final class CallbackRunnable implements Runnable {
    public final SubscriptionConnectListener parent;
    public final CoreController.ParsedResponse callback;
    public final int kind;

    public CallbackRunnable(SubscriptionConnectListener parent, CoreController.ParsedResponse callback, int kind) {
        this.parent = parent;
        this.callback = callback;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 2) {
            callback.onSuccess(parent.billing.purchaseHistory);
        } else {
            callback.onSuccess(parent.billing.purchaseDetails);
        }
    }
}
