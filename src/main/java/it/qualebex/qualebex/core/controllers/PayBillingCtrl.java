/*
 * Ties a screen to PayBilling. The constructor creates the billing helper and, when an
 * offersCallback is given, reduces the store's product details to a list of offer tags without
 * duplicates. A purchase goes through launch, which picks the store offer and starts the billing
 * flow; the outcome arrives later through billing.purchaseCallback, which runs onPurchaseDone.
 * Every outcome ends in finishPurchase, which clears the shared purchase flags, keeps the chosen
 * offer in the session after a success and tells the listener. Call onDestroy when the screen goes
 * away so the billing helper is released.
 */
package it.qualebex.qualebex.core.controllers;

import android.app.Activity;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;

import it.qualebex.qualebex.dataModels.PremiumProduct;
import it.qualebex.qualebex.dataModels.PurchaseDetail;
import it.qualebex.qualebex.service.PayBilling;
import it.qualebex.qualebex.ui.activities.PayBillingActivity;
import it.qualebex.qualebex.ui.listener.PaySubscriptionEventListener;
import it.qualebex.qualebex.ui.listener.ProductsEventListener;
import it.qualebex.network.CoreController.ParsedResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Buys the premium subscription through Play Billing (PayBilling) for a screen: passes on the
 * store's offer tags, starts purchases and upgrades, and once a purchase is in, reports it to the
 * server (when the listener is the paywall) and tells the listener how it ended.
 */
public class PayBillingCtrl
{
    public final Activity activity;
    public final String productId;
    public final ProductsEventListener listener;
    public final PayBilling billing;
    /**
     * The content the purchase was started from; it is sent to the server with the purchase and
     * reset by every onPremiumSubscribe.
     */
    private String contentId = "";
    /**
     * Offer token of the last flow that launched with an OK result; it is saved to the session
     * only if the purchase then completes.
     */
    private String pendingOffer;

    public PayBillingCtrl(Activity activity, String productId, ProductsEventListener listener)
    {
        this(activity, productId, listener, null, null);
    }

    /**
     * @param offersCallback told the offer tags of the product's store offers
     * @param purchasesCallback told once the account's purchases have been checked
     */
    public PayBillingCtrl(Activity activity, String productId, ProductsEventListener listener, ParsedResponse offersCallback, ParsedResponse purchasesCallback)
    {
        this.activity = activity;
        this.productId = productId;
        this.listener = listener;
        this.billing = new PayBilling(activity, productId, offersCallback == null ? null : new ParsedResponse<List<ProductDetails>>() {
            @Override
            public void onSuccess(List<ProductDetails> details) {
                List<String> tags = new ArrayList<>();
                // Tags are gathered across all products and offers in order of first appearance,
                // each only once; products without subscription offers are skipped.
                for (ProductDetails d : details) {
                    if (d.getSubscriptionOfferDetails() == null) continue;
                    for (ProductDetails.SubscriptionOfferDetails offer : d.getSubscriptionOfferDetails()) {
                        for (String tag : offer.getOfferTags()) {
                            if (!tags.contains(tag)) tags.add(tag);
                        }
                    }
                }
                offersCallback.onSuccess(tags);
            }

            @Override
            public void onError(String message) {
                offersCallback.onError(message);
            }
        }, purchasesCallback);
        // Assigned after construction. Its success value is ignored because onPurchaseDone reads
        // the refreshed purchase details from billing instead.
        billing.purchaseCallback = new ParsedResponse<Object>() {
            @Override
            public void onSuccess(Object history) {
                onPurchaseDone();
            }

            @Override
            public void onError(String message) {
                finishPurchase(false);
            }
        };
    }

    public void onDestroy()
    {
        billing.destroy();
    }

    /** The account id the owned subscription was bought under, or "". */
    public String getPurchaseUUID()
    {
        return billing.accountIdentifiers != null && billing.accountIdentifiers.getObfuscatedAccountId() != null ? billing.accountIdentifiers.getObfuscatedAccountId() : "";
    }

    /** The purchase token of the owned subscription to a product, or "" when there is none. */
    public String getPurchase(String product)
    {
        // Looked up by product id in billing's purchase details; a null product, or a product with
        // no entry, gives an empty string.
        PurchaseDetail detail = product == null ? null : billing.purchaseDetails.get(product);
        return detail == null ? "" : detail.getPurchaseToken();
    }

    /** The store offer that sells a paywall product: its offer token, else a promotion token, else the base plan. */
    private String offerToken(ProductDetails details, PremiumProduct premiumProduct)
    {
        List<ProductDetails.SubscriptionOfferDetails> offers = details.getSubscriptionOfferDetails();
        // A product without offers cannot be bought; launch reports this as a failed purchase.
        if (offers == null || offers.isEmpty()) return null;
        List<String> wanted = new ArrayList<>();
        if (premiumProduct != null && premiumProduct.getOfferIdToken() != null) wanted.add(premiumProduct.getOfferIdToken());
        if (premiumProduct != null) wanted.addAll(premiumProduct.getPromotionIdToken());
        // The paywall's own offer tag is tried first, then the promotion tags in order, each
        // against every offer and ignoring case. For example, with wanted spring then promo1,
        // offer A tagged promo1 and offer B tagged SPRING, B's token is returned. With no match,
        // or no premiumProduct, the first offer is used.
        for (String tag : wanted) {
            for (ProductDetails.SubscriptionOfferDetails offer : offers) {
                for (String offerTag : offer.getOfferTags()) {
                    if (offerTag.equalsIgnoreCase(tag)) return offer.getOfferToken();
                }
            }
        }
        return offers.get(0).getOfferToken();
    }

    public void onPremiumSubscribe(String token, PremiumProduct premiumProduct, String contentId)
    {
        // A null contentId is stored as an empty string so it can be reported as it is.
        this.contentId = contentId == null ? "" : contentId;
        launch(premiumProduct.getProductId(), premiumProduct, token, null);
    }

    /** Replaces the owned subscription (purchaseToken) by another product. */
    public void onPremiumSubscribeUpdate(String purchaseToken, String newProductId, String token)
    {
        // No PremiumProduct is passed, so offerToken always falls back to the new product's first
        // offer.
        launch(newProductId, null, token, purchaseToken);
    }

    private void launch(String product, PremiumProduct premiumProduct, String token, String oldPurchaseToken)
    {
        // Product details come from billing; if none are held for this product, the purchase fails
        // at once without starting a flow.
        ProductDetails details = billing.getProductDetails(product);
        String offer = details == null ? null : offerToken(details, premiumProduct);
        if (offer == null) {
            Log.e("PayBilling", "No store offer for " + product);
            finishPurchase(false);
            return;
        }
        BillingResult result = billing.launchPurchase(details, offer, token, oldPurchaseToken);
        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            Log.e("PayBilling", result.getDebugMessage());
            finishPurchase(false);
        } else {
            // Only a launch with an OK response code records pendingOffer; any other code ends the
            // purchase as failed right away.
            pendingOffer = offer;
        }
    }

    /** The purchases were checked again after a purchase: report it to the server, then tell the listener. */
    private void onPurchaseDone()
    {
        // The purchase is looked up for PayBilling's subscription product, not for productId; no
        // entry counts as a failed purchase.
        PurchaseDetail detail = billing.purchaseDetails.get(PayBilling.getSubscriptionProduct());
        if (detail == null) {
            finishPurchase(false);
            return;
        }
        // Only a PaySubscriptionEventListener reports the purchase to the server, with an empty
        // price, and success then waits for its answer. Any other listener is told of success as
        // soon as the purchase is found.
        if (!(listener instanceof PaySubscriptionEventListener)) {
            finishPurchase(true);
            return;
        }
        ((PaySubscriptionEventListener) listener).onBuyPremiumProduct(BillingClient.ProductType.SUBS, contentId, detail.getOrderId(), getPurchaseUUID(), "", new ParsedResponse<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                finishPurchase(true);
            }

            @Override
            public void onError(String message) {
                finishPurchase(false);
            }
        });
    }

    private void finishPurchase(boolean done)
    {
        // Both shared flags are cleared on every outcome, success or failure, before the listener
        // is told.
        PayBilling.purchaseInProgress = false;
        PayBillingActivity.isPurchasing = false;
        if (done && pendingOffer != null) {
            // remembered for the restore after a later sign-in
            billing.session.setSubscriptionOffer(pendingOffer, activity);
        }
        // A null listener is allowed; the flags and the saved offer are still handled.
        if (listener == null) return;
        if (done) {
            listener.onSubscriptionComplete();
        } else {
            listener.onSubscriptionError();
        }
    }
}
