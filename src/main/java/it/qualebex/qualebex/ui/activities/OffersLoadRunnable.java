/*
 * Runs on the UI thread after ProductListResponse has matched offer tags to products. It asks
 * PayBillingActivity to load those offers, with a PayBillingProductCallback that holds the tag
 * list for the result.
 */
package it.qualebex.qualebex.ui.activities;

import java.util.HashMap;
import java.util.List;
import java.util.Objects;

public final class OffersLoadRunnable implements Runnable {

    public final ProductListResponse parent;
    /**
     * Maps each matched offer tag to a product id.
     */
    public final HashMap offers;
    public final List list;

    public OffersLoadRunnable(ProductListResponse parent, HashMap offers, List list) {
        this.parent = parent;
        this.offers = offers;
        this.list = list;
    }

    @Override
    public final void run() {
        ProductListResponse parent = this.parent;
        HashMap offers = this.offers;
        List list = this.list;
        PayBillingActivity activity = parent.parent.activity;
        String navigationKey = PayBillingActivity.BILLING_NAVIGATION;
        Objects.requireNonNull(activity);
        activity.getOffersProduct(offers, new PayBillingProductCallback(activity, list));
    }
}
