/*
 * Connection listener that starts the subscription check. Once setup finishes, it queries current
 * subscription purchases through a PurchasesQueryListener, which chains on to the history query
 * and PurchaseHistoryHandler. The same callbacks and product list travel unchanged along that
 * chain.
 */
package app.billing;

import androidx.annotation.NonNull;

import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.QueryPurchasesParams;

import it.qualebex.qualebex.service.PayBilling;
import it.qualebex.network.CoreController;

import java.util.List;

public final class SubscriptionConnectListener implements BillingClientStateListener {
    public final PayBilling billing;
    public final CoreController.ParsedResponse successCallback;
    public final CoreController.ParsedResponse errorCallback;
    public final List productIds;

    public SubscriptionConnectListener(PayBilling billing, CoreController.ParsedResponse successCallback, CoreController.ParsedResponse errorCallback, List productIds) {
        this.billing = billing;
        this.successCallback = successCallback;
        this.errorCallback = errorCallback;
        this.productIds = productIds;
    }

    @Override
    public final void onBillingSetupFinished(@NonNull BillingResult result) {
        // The setup result is not inspected; the purchases query is issued whatever the response
        // code.
        this.billing.billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType("subs").build(), new PurchasesQueryListener(this, this.successCallback, this.errorCallback));

    }

    @Override
    public final void onBillingServiceDisconnected() {
        // After a disconnect, it restarts from the product-details step, not from here, passing
        // errorCallback as the query callback and successCallback as the history callback.
        this.billing.billingClient.startConnection(new ProductDetailsConnectListener(this.billing, this.productIds, this.errorCallback, this.successCallback));
    }
}
