/*
 * Receives the store's answer to a product details query. On response code 0, the list replaces
 * whatever PayBilling's productDetails held before, and that same list is passed on. Any other
 * code forwards only the debug message.
 */
package app.products;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;

import it.qualebex.qualebex.service.PayBilling;
import it.qualebex.network.CoreController;

import java.util.ArrayList;
import java.util.List;

/** Keeps the loaded product details in PayBilling and passes them on, or the store's error. */
public final class ProductDetailsCallback implements ProductDetailsResponseListener {
    public final PayBilling billing;
    public final CoreController.ParsedResponse callback;

    public ProductDetailsCallback(PayBilling billing, CoreController.ParsedResponse callback) {
        this.billing = billing;
        this.callback = callback;
    }

    @Override
    public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetails) {
        if (billingResult.getResponseCode() == 0) {
            // A null list becomes an empty one, so neither PayBilling's field nor the callback
            // gets null from this path.
            billing.productDetails = productDetails != null ? productDetails : new ArrayList<>();
            // The callback may be null, in which case the details are only stored.
            if (callback != null) {
                callback.onSuccess(billing.productDetails);
            }
        } else if (callback != null) {
            callback.onError(billingResult.getDebugMessage());
        }
    }
}
