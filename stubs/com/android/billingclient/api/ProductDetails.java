/* Stand-in for Google Play Billing (com.android.billingclient): not served by Maven Central. Written from the app's calls only. */
package com.android.billingclient.api;

import java.util.List;

/** A product the store sells, with its subscription offers. */
public final class ProductDetails {
    /**
     * Lacks the title, name, description and one-time offer that Play's ProductDetails has.
     */
    private final String productId;
    private final String productType;
    private final List<SubscriptionOfferDetails> offers;

    ProductDetails(String productId, String productType, List<SubscriptionOfferDetails> offers) {
        this.productId = productId;
        this.productType = productType;
        this.offers = offers;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductType() {
        return productType;
    }

    public List<SubscriptionOfferDetails> getSubscriptionOfferDetails() {
        return offers;
    }

    /** One offer of a subscription: the token a purchase flow names, and its tags. */
    public static final class SubscriptionOfferDetails {
        /**
         * Lacks the pricing phases and base plan id of Play's offers.
         */
        private final String offerToken;
        private final List<String> offerTags;

        SubscriptionOfferDetails(String offerToken, List<String> offerTags) {
            this.offerToken = offerToken;
            this.offerTags = offerTags;
        }

        public String getOfferToken() {
            return offerToken;
        }

        public List<String> getOfferTags() {
            return offerTags;
        }
    }
}
