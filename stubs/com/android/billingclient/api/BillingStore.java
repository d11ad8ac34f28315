/* Part of the Play Billing stand-in (not a library class): the store account on this device, which tests drive. */
package com.android.billingclient.api;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The store behind {@link BillingClient}. The products on sale come from a setting: the system
 * property "billing.products", else the app's string resource "billing_products", written as
 * "productId=tag1|tag2;otherId=tag3" (each tag is one subscription offer). The account owns
 * nothing and has no history until a test calls {@link #addPurchase} or {@link #payNextFlow}.
 */
public final class BillingStore {
    private BillingStore() {
    }

    /** Code every startConnection answers with (0 = OK). */
    public static int setupResponseCode = BillingClient.BillingResponseCode.OK;
    /** Purchase tokens acknowledged, in order. */
    public static final List<String> acknowledged = new ArrayList<>();
    private static final List<Purchase> owned = new ArrayList<>();
    private static final List<Purchase> history = new ArrayList<>();
    private static final List<BillingClient> clients = new ArrayList<>();
    private static boolean payNext;
    private static int orders;

    /** Back to a fresh account: nothing owned, nothing paid, store reachable. */
    public static synchronized void reset() {
        setupResponseCode = BillingClient.BillingResponseCode.OK;
        acknowledged.clear();
        owned.clear();
        history.clear();
        payNext = false;
        clients.clear();
    }

    static synchronized void connected(BillingClient client) {
        if (!clients.contains(client)) clients.add(client);
    }

    /** The store service goes away: every connected client is told it was disconnected. */
    public static synchronized void dropConnections() {
        for (BillingClient client : new ArrayList<>(clients)) client.drop();
        clients.clear();
    }

    /** The next purchase flow is paid (instead of cancelled). */
    public static synchronized void payNextFlow() {
        payNext = true;
    }

    /** Makes the account own a subscription, as if bought earlier. */
    public static synchronized Purchase addPurchase(String productId, String accountId) {
        return record(productId, accountId);
    }

    private static Purchase record(String productId, String accountId) {
        try {
            int n = ++orders;
            JSONObject o = new JSONObject();
            o.put("orderId", "GPA.0000-" + n);
            o.put("productIds", new JSONArray().put(productId));
            o.put("purchaseToken", "token-" + productId + "-" + n);
            o.put("purchaseTime", System.currentTimeMillis());
            o.put("purchaseState", Purchase.PurchaseState.PURCHASED);
            o.put("acknowledged", false);
            if (accountId != null) o.put("obfuscatedAccountId", accountId);
            Purchase p = new Purchase(o.toString(), "");
            owned.add(p);
            history.add(0, p);
            return p;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    static synchronized Purchase completeFlow(ProductDetails product, String offerToken, String accountId, String oldToken) {
        if (!payNext || product == null) return null;
        payNext = false;
        if (oldToken != null) owned.removeIf(p -> p.getPurchaseToken().equals(oldToken));
        return record(product.getProductId(), accountId);
    }

    static synchronized List<Purchase> owned(String type) {
        return BillingClient.ProductType.SUBS.equals(type) ? new ArrayList<>(owned) : new ArrayList<>();
    }

    static synchronized List<PurchaseHistoryRecord> history(String type) {
        List<PurchaseHistoryRecord> list = new ArrayList<>();
        if (!BillingClient.ProductType.SUBS.equals(type)) return list;
        try {
            // Every recorded purchase is returned, newest first, even several of one product;
            // Play's history gives only the latest purchase of each product.
            for (Purchase p : history) list.add(new PurchaseHistoryRecord(p.getOriginalJson(), p.getSignature()));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return list;
    }

    static synchronized BillingResult acknowledge(String token) {
        acknowledged.add(token);
        for (int i = 0; i < owned.size(); i++) {
            Purchase p = owned.get(i);
            if (!p.getPurchaseToken().equals(token)) continue;
            try {
                JSONObject o = new JSONObject(p.getOriginalJson()).put("acknowledged", true);
                owned.set(i, new Purchase(o.toString(), p.getSignature()));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            return BillingClient.result(BillingClient.BillingResponseCode.OK, "");
        }
        return BillingClient.result(BillingClient.BillingResponseCode.ITEM_UNAVAILABLE, "No such purchase.");
    }

    /** The product the setting lists under this id, or null. */
    static ProductDetails product(Context context, String productId) {
        String setting = System.getProperty("billing.products");
        if (setting == null && context != null) {
            int id = context.getResources().getIdentifier("billing_products", "string", context.getPackageName());
            if (id != 0) setting = context.getString(id);
        }
        if (setting == null) return null;
        for (String entry : setting.split(";")) {
            String[] kv = entry.trim().split("=", 2);
            if (!kv[0].trim().equalsIgnoreCase(productId)) continue;
            List<ProductDetails.SubscriptionOfferDetails> offers = new ArrayList<>();
            offers.add(new ProductDetails.SubscriptionOfferDetails(productId + ":base", new ArrayList<>()));
            if (kv.length > 1 && !kv[1].trim().isEmpty()) {
                for (String tag : kv[1].trim().split("\\|")) {
                    offers.add(new ProductDetails.SubscriptionOfferDetails(productId + ":" + tag, Arrays.asList(tag)));
                }
            }
            return new ProductDetails(kv[0].trim(), BillingClient.ProductType.SUBS, offers);
        }
        return null;
    }
}
