/*
 * Second link of the subscription check: it receives the current subscription purchases and at
 * once queries the subscription purchase history. This result and the purchase list pass unchanged
 * to a PurchaseHistoryHandler, which decides the outcome.
 */
package app.billing;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.QueryPurchaseHistoryParams;

import it.qualebex.network.CoreController;

import java.util.List;

public final class PurchasesQueryListener implements PurchasesResponseListener {
    public final SubscriptionConnectListener parent;
    public final CoreController.ParsedResponse callback;
    public final CoreController.ParsedResponse errorCallback;

    public PurchasesQueryListener(SubscriptionConnectListener parent, CoreController.ParsedResponse callback, CoreController.ParsedResponse errorCallback) {
        this.parent = parent;
        this.callback = callback;
        this.errorCallback = errorCallback;
    }

    @Override
    public final void onQueryPurchasesResponse(BillingResult result, List purchases) {
        CoreController.ParsedResponse parsedResponse = this.callback;
        CoreController.ParsedResponse responseCallback = this.errorCallback;
        // The purchases result is not checked here, so even a failed query is forwarded;
        // PurchaseHistoryHandler reads its response code later.
        this.parent.billing.billingClient.queryPurchaseHistoryAsync(QueryPurchaseHistoryParams.newBuilder().setProductType("subs").build(), new PurchaseHistoryHandler(this.parent, parsedResponse, responseCallback, result, purchases));

    }
}
