/*
 * Actions the paywall delegates to its host: closing, sign-in and restore, subscribing or updating
 * a subscription, one-off purchases and the newsletter choice. Only isLogged returns a value.
 */
package it.qualebex.qualebex.ui.listener;

import it.qualebex.qualebex.dataModels.PremiumProduct;
import it.qualebex.network.CoreController.ParsedResponse;

import org.json.JSONObject;

/** The paywall's host: what PayBillingFragment's buttons ask for. */
public interface PaySubscriptionEventListener
{
    boolean isLogged();

    void onClose();

    void onSign();

    void onSignAndRestore();

    void onSubscriptionRestore();

    void onPremiumSubscribe(PremiumProduct product);

    void onPremiumSubscribeUpdate(String purchaseToken, String productId, String lastSubId);

    /**
     * Its outcome arrives through responseCallback, not as a return value.
     */
    void onBuyPremiumProduct(String productType, String contentID, String orderID, String userID, String price, ParsedResponse<JSONObject> responseCallback);

    void onEditNewsletter(String newsletterEmail, boolean wantToSubscribe);

    void showPremiumRestoreDialog();
}
