/*
 * Handles the billing client's connection result for a product-details lookup. Once connected, it
 * queries details for the given product list and hands the results to a ProductDetailsCallback. It
 * then starts another connection with a SubscriptionConnectListener, which queries subscriptions;
 * there, historyCallback becomes the success callback and queryCallback the error callback.
 */
package app.billing;

import android.util.Log;

import androidx.annotation.NonNull;

import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.QueryProductDetailsParams;

import it.qualebex.qualebex.service.PayBilling;
import it.qualebex.network.CoreController;

import app.products.ProductDetailsCallback;

import java.util.List;

public final class ProductDetailsConnectListener implements BillingClientStateListener {
    public final PayBilling billing;
    public final List productIds;
    public final CoreController.ParsedResponse queryCallback;
    public final CoreController.ParsedResponse historyCallback;

    public ProductDetailsConnectListener(PayBilling context, List list, CoreController.ParsedResponse callback, CoreController.ParsedResponse errorCallback) {
        this.billing = context;
        this.productIds = list;
        this.queryCallback = callback;
        this.historyCallback = errorCallback;
    }

    @Override
    public final void onBillingSetupFinished(@NonNull BillingResult billingResult) {
        // 0 is the billing library's OK code. Any other result reports only the debug message to
        // queryCallback, and nothing is reported when queryCallback is null.
        if (billingResult.getResponseCode() == 0) {
            QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder().setProductList(this.productIds).build();
            this.billing.billingClient.queryProductDetailsAsync(params, new ProductDetailsCallback(this.billing, this.queryCallback));
            this.billing.billingClient.startConnection(new SubscriptionConnectListener(this.billing, this.historyCallback, this.queryCallback, this.productIds));
            Log.d("PayBilling", "Billing client connected");
        } else {
            CoreController.ParsedResponse responseCallback = this.queryCallback;
            if (responseCallback != null) {
                responseCallback.onError(billingResult.getDebugMessage());
            }
        }
    }

    @Override
    public final void onBillingServiceDisconnected() {
        // On disconnect, it reconnects with a fresh listener built from the same arguments, so the
        // whole query sequence runs again after the next successful setup.
        this.billing.billingClient.startConnection(new ProductDetailsConnectListener(this.billing, this.productIds, this.queryCallback, this.historyCallback));
    }
}
