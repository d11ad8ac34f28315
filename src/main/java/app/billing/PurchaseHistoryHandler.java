/*
 * Last step of the subscription check: it receives the subscription purchase history and, together
 * with the current purchases captured earlier, updates the shared PayBilling state. History
 * records fill purchaseHistory, keyed by product, and schedule the success callback after a delay.
 * The earlier purchases result decides whether the session is marked subscribed, and fills
 * purchaseDetails and accountIdentifiers. Both parts run on every call and do not depend on each
 * other.
 */
package app.billing;

import android.util.Log;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;

import it.qualebex.qualebex.dataModels.PurchaseDetail;
import it.qualebex.qualebex.dataModels.PurchaseHistory;
import it.qualebex.qualebex.utils.QualeBexSession;
import it.qualebex.network.CoreController;

import app.tasks.CallbackRunnable;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class PurchaseHistoryHandler implements PurchaseHistoryResponseListener {
    public final SubscriptionConnectListener parent;
    public final CoreController.ParsedResponse successCallback;
    public final CoreController.ParsedResponse errorCallback;
    /**
     * Result of the earlier current-purchases query; the subscribed state depends on its code, not
     * on the history result's code.
     */
    public final BillingResult billingResult;
    public final List purchases;

    public PurchaseHistoryHandler(SubscriptionConnectListener parent, CoreController.ParsedResponse successCallback, CoreController.ParsedResponse errorCallback, BillingResult billingResult, List purchases) {
        this.parent = parent;
        this.successCallback = successCallback;
        this.errorCallback = errorCallback;
        this.billingResult = billingResult;
        this.purchases = purchases;
    }

    @Override
    public final void onPurchaseHistoryResponse(BillingResult result, List historyRecords) {
        // History is processed only when the query succeeded and returned at least one record;
        // otherwise purchaseHistory is left unchanged and no success callback is posted.
        if (result.getResponseCode() == 0 && historyRecords != null && !historyRecords.isEmpty()) {
            // The map is replaced, not merged, so products missing from this history drop out of
            // it.
            this.parent.billing.purchaseHistory = new HashMap<>();
            try {
                for (PurchaseHistoryRecord record : (List<PurchaseHistoryRecord>) historyRecords) {
                    JSONObject object = new JSONObject(record.getOriginalJson());
                    for (String product : record.getProducts()) {
                        // Only the first record seen for a product is kept, so the record order
                        // returned by the library decides which entry stays.
                        if (!this.parent.billing.purchaseHistory.containsKey(product)) {
                            this.parent.billing.purchaseHistory.put(product, new PurchaseHistory(object));
                        }
                    }
                    Log.d("PayBilling", String.format("%s %s", "History subscription:", record.getOriginalJson()));
                }
                if (this.successCallback != null) {
                    // The callback runs through a CallbackRunnable on the billing handler one
                    // second later, rather than being called here directly.
                    this.parent.billing.handler.postDelayed(new CallbackRunnable(this.parent, this.successCallback, 2), 1000L);
                }
            } catch (JSONException exception) {
                Log.e("PayBilling", exception.getMessage());
                if (this.successCallback != null) {
                    this.successCallback.onError(exception.getMessage());
                }
            }
        }
        if (this.billingResult.getResponseCode() == 0) {
            // Subscribed means at least one purchase is in the PURCHASED state; a null list, or
            // one holding only pending or unspecified purchases, counts as unsubscribed.
            if (hasCompletedPurchase(this.purchases)) {
                Log.d("PayBilling", "SUBSCRIBED");
                QualeBexSession session = this.parent.billing.session;
                if (session != null) {
                    session.setPayBillingSubscription(true, this.parent.billing.context.getBaseContext());
                }
                try {
                    for (Purchase purchase : (List<Purchase>) this.purchases) {
                        if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
                            continue;
                        }
                        JSONObject object = new JSONObject(purchase.getOriginalJson());
                        this.parent.billing.purchaseDetails = new HashMap<>();
                        for (String product : purchase.getProducts()) {
                            this.parent.billing.purchaseDetails.put(product, new PurchaseDetail(object));
                        }
                        this.parent.billing.accountIdentifiers = purchase.getAccountIdentifiers();
                        Log.d("PayBilling", String.format("%s %s", "Account ID:", this.parent.billing.accountIdentifiers.getObfuscatedAccountId()));
                        Log.d("PayBilling", String.format("%s %s", "Purchase subscription:", purchase.getOriginalJson()));
                    }
                } catch (JSONException exception) {
                    Log.e("PayBilling", exception.getMessage());
                }
            } else {
                Log.d("PayBilling", "UNSUBSCRIBED");
                QualeBexSession session = this.parent.billing.session;
                if (session != null) {
                    session.setPayBillingSubscription(false, this.parent.billing.context.getBaseContext());
                }
            }
        }
    }

    /**
     * Returns true at the first PURCHASED entry; a null or empty list gives false.
     */
    private static boolean hasCompletedPurchase(List purchases) {
        if (purchases == null) {
            return false;
        }
        for (Purchase purchase : (List<Purchase>) purchases) {
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                return true;
            }
        }
        return false;
    }
}
