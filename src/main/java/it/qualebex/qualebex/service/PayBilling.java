/*
 * Each instance wraps one BillingClient for a single subscription product. The constructor
 * connects at once and hands the product list and both callbacks to ProductDetailsConnectListener.
 * Purchase updates from every flow go to DispatchingListener, built with this instance, and
 * onPurchasesHandled then opens a fresh connection with SubscriptionConnectListener to read the
 * purchases again. getProductDetails returns null until productDetails holds a matching entry, and
 * launchPurchase takes the ProductDetails it returns. purchaseInProgress and the product id are
 * static, so all instances share them.
 */
package it.qualebex.qualebex.service;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.android.billingclient.api.AccountIdentifiers;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.QueryProductDetailsParams;

import app.billing.ProductDetailsConnectListener;
import app.billing.SubscriptionConnectListener;
import app.bridge.DispatchingListener;

import it.qualebex.qualebex.dataModels.PurchaseDetail;
import it.qualebex.qualebex.dataModels.PurchaseHistory;
import it.qualebex.qualebex.utils.QualeBexSession;
import it.qualebex.network.CoreController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PayBilling
{
    /**
     * The app's side of Play Billing for one subscription product: connects, loads the product's
     * details and the account's purchases (ProductDetailsConnectListener and the listeners after
     * it), starts purchase flows, and after a purchase (DispatchingListener) checks the purchases
     * again and tells purchaseCallback.
     */
    public static final String INTRO_PROMO = "intro_promo";

    /** Set while a purchase flow is open. */
    public static boolean purchaseInProgress;

    /**
     * Static and overwritten by each constructor, so with two instances it names the product of
     * the one made last.
     */
    private static String subscriptionProduct = "";

    public BillingClient billingClient;
    /**
     * Bound to the main looper, so work posted to it runs on the UI thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public boolean isHandlingPurchases;
    public HashMap<String, PurchaseHistory> purchaseHistory = new HashMap<>();
    public HashMap<String, PurchaseDetail> purchaseDetails = new HashMap<>();
    public AccountIdentifiers accountIdentifiers;
    public QualeBexSession session;
    public final Activity context;
    public List<ProductDetails> productDetails = new ArrayList<>();
    /** Told, after a purchase, once the purchases have been checked again. */
    public CoreController.ParsedResponse purchaseCallback;
    /**
     * Holds the one subscription product, built in the constructor and reused by each reconnect in
     * onPurchasesHandled.
     */
    private final List<QueryProductDetailsParams.Product> products = new ArrayList<>();

    public PayBilling(Activity context, String productId, CoreController.ParsedResponse productsCallback, CoreController.ParsedResponse purchasesCallback)
    {
        this.context = context;
        subscriptionProduct = productId;
        session = QualeBexSession.getInstance(context);
        products.add(QueryProductDetailsParams.Product.newBuilder().setProductId(productId).setProductType(BillingClient.ProductType.SUBS).build());
        // Pending purchases are enabled, and every purchase update reaches DispatchingListener
        // along with this instance.
        billingClient = BillingClient.newBuilder(context).setListener(new DispatchingListener(this, 0)).enablePendingPurchases().build();
        billingClient.startConnection(new ProductDetailsConnectListener(this, products, productsCallback, purchasesCallback));
    }

    /** The subscription product of the last PayBilling made, or "". */
    public static String getSubscriptionProduct()
    {
        return subscriptionProduct;
    }

    /** The loaded details of a product, or null. */
    public ProductDetails getProductDetails(String productId)
    {
        for (ProductDetails details : productDetails) {
            // The comparison ignores case, and the first match wins.
            if (details.getProductId().equalsIgnoreCase(productId)) {
                return details;
            }
        }
        return null;
    }

    /**
     * Opens the store's purchase sheet for one offer of a product; oldPurchaseToken, when not
     * null, names the subscription it replaces.
     */
    public BillingResult launchPurchase(ProductDetails details, String offerToken, String accountId, String oldPurchaseToken)
    {
        List<BillingFlowParams.ProductDetailsParams> list = new ArrayList<>();
        list.add(BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(details).setOfferToken(offerToken).build());
        BillingFlowParams.Builder params = BillingFlowParams.newBuilder().setProductDetailsParamsList(list).setObfuscatedAccountId(accountId);
        // A null token makes a fresh purchase instead of a replacement.
        if (oldPurchaseToken != null) {
            params.setSubscriptionUpdateParams(BillingFlowParams.SubscriptionUpdateParams.newBuilder().setOldPurchaseToken(oldPurchaseToken).build());
        }
        // Set before the launch so it is already true when purchase updates arrive. It is cleared
        // at once if the sheet failed to open, since then no flow is open.
        purchaseInProgress = true;
        BillingResult result = billingClient.launchBillingFlow(context, params.build());
        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            purchaseInProgress = false;
        }
        return result;
    }

    /** Posted by DispatchingListener after a purchase: checks the purchases again, then tells purchaseCallback. */
    public void onPurchasesHandled()
    {
        isHandlingPurchases = false;
        // purchaseCallback is read at this moment, so it has to be set before a purchase
        // completes. A new connection is started with null and the same products list.
        billingClient.startConnection(new SubscriptionConnectListener(this, purchaseCallback, null, products));
    }

    public void destroy()
    {
        // Ends only the client connection; the static purchaseInProgress flag is left as it is.
        billingClient.endConnection();
    }
}
