/* Stand-in for Google Play Billing (com.android.billingclient): not served by Maven Central. Written from the app's calls only. */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Talks to {@link BillingStore}, the device's store account: answers come back on the main
 * thread, as from Play. Nothing is bought unless a test arranges it through BillingStore.
 */
public final class BillingClient {

    public @interface BillingResponseCode {
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int BILLING_UNAVAILABLE = 3;
        int ITEM_UNAVAILABLE = 4;
        int ERROR = 6;
    }

    public @interface ProductType {
        String SUBS = "subs";
        String INAPP = "inapp";
    }

    private final Context context;
    private final PurchasesUpdatedListener purchasesListener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean ready;
    private BillingClientStateListener stateListener;

    private BillingClient(Context context, PurchasesUpdatedListener purchasesListener) {
        this.context = context;
        this.purchasesListener = purchasesListener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public static final class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        /**
         * Builds even with no listener and without enablePendingPurchases, which does nothing
         * here; Play's build throws in both cases.
         */
        public BillingClient build() {
            return new BillingClient(context, listener);
        }
    }

    static BillingResult result(int code, String message) {
        return BillingResult.newBuilder().setResponseCode(code).setDebugMessage(message).build();
    }

    public boolean isReady() {
        return ready;
    }

    public void startConnection(BillingClientStateListener listener) {
        stateListener = listener;
        BillingStore.connected(this);
        main.post(() -> {
            int code = BillingStore.setupResponseCode;
            ready = code == BillingResponseCode.OK;
            listener.onBillingSetupFinished(result(code, ready ? "" : "Billing service unavailable on device."));
        });
    }

    public void endConnection() {
        ready = false;
        stateListener = null;
    }

    /** The store dropped the connection: the state listener hears it. */
    void drop() {
        BillingClientStateListener listener = stateListener;
        ready = false;
        if (listener != null) main.post(listener::onBillingServiceDisconnected);
    }

    private BillingResult notReady() {
        return result(BillingResponseCode.SERVICE_DISCONNECTED, "Service not connected.");
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener) {
        main.post(() -> {
            if (!ready) {
                listener.onProductDetailsResponse(notReady(), new ArrayList<>());
                return;
            }
            List<ProductDetails> found = new ArrayList<>();
            for (QueryProductDetailsParams.Product p : params.productList) {
                ProductDetails d = BillingStore.product(context, p.productId);
                if (d != null && d.getProductType().equals(p.productType)) found.add(d);
            }
            listener.onProductDetailsResponse(result(BillingResponseCode.OK, ""), found);
        });
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener) {
        main.post(() -> listener.onQueryPurchasesResponse(ready ? result(BillingResponseCode.OK, "") : notReady(),
                ready ? BillingStore.owned(params.productType) : new ArrayList<>()));
    }

    public void queryPurchaseHistoryAsync(QueryPurchaseHistoryParams params, PurchaseHistoryResponseListener listener) {
        main.post(() -> listener.onPurchaseHistoryResponse(ready ? result(BillingResponseCode.OK, "") : notReady(),
                ready ? BillingStore.history(params.productType) : null));
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        BillingResult r = ready ? BillingStore.acknowledge(params.getPurchaseToken()) : notReady();
        main.post(() -> listener.onAcknowledgePurchaseResponse(r));
    }

    /**
     * Starts the store's purchase sheet. Its outcome reaches the PurchasesUpdatedListener: the
     * purchase when a test has called {@link BillingStore#payNextFlow}, otherwise USER_CANCELED.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        // The activity is ignored and no purchase sheet appears: BillingStore decides the outcome
        // at once and it is posted to the listener, whereas Play waits for the user.
        if (!ready) return notReady();
        if (params.productDetailsParamsList.isEmpty()) return result(BillingResponseCode.ERROR, "No product.");
        BillingFlowParams.ProductDetailsParams item = params.productDetailsParamsList.get(0);
        Purchase bought = BillingStore.completeFlow(item.productDetails, item.offerToken, params.obfuscatedAccountId,
                params.subscriptionUpdateParams == null ? null : params.subscriptionUpdateParams.oldPurchaseToken);
        main.post(() -> {
            if (purchasesListener == null) return;
            if (bought == null) {
                purchasesListener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED, "User canceled."), null);
            } else {
                List<Purchase> list = new ArrayList<>();
                list.add(bought);
                purchasesListener.onPurchasesUpdated(result(BillingResponseCode.OK, ""), list);
            }
        });
        return result(BillingResponseCode.OK, "");
    }
}
