/*
 * Receives the store's answer to acknowledging one purchase and only logs it under the PayBilling
 * tag; it changes no state. Both fields are set once at construction, but only the purchase is
 * read, for the order id in the success log. Any response code other than 0 logs the store's debug
 * message as an error.
 */
package app.billing;

import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import it.qualebex.qualebex.service.PayBilling;

/** Logs the store's answer to the acknowledgement of a new purchase. */
public final class PurchaseAcknowledgeListener implements AcknowledgePurchaseResponseListener {
    public final PayBilling billing;
    public final Purchase purchase;

    public PurchaseAcknowledgeListener(PayBilling billing, Purchase purchase) {
        this.billing = billing;
        this.purchase = purchase;
    }

    @Override
    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
        if (billingResult.getResponseCode() == 0) {
            Log.d("PayBilling", String.format("%s %s", "Purchase acknowledged:", purchase.getOrderId()));
        } else {
            Log.e("PayBilling", billingResult.getDebugMessage());
        }
    }
}
