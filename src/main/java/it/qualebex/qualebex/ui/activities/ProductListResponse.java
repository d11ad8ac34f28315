/*
 * Receives the offer tags returned for the billing products and maps them to local product ids
 * before the offers are loaded. Each tag is matched, ignoring case, first against every product's
 * promotion tokens and then against its offer token. For the same tag, the second pass overwrites
 * the first, and a later product overwrites an earlier one. The map and the full tag list then go
 * to OffersLoadRunnable on the UI thread; an error goes to BillingErrorRunnable.
 */
package it.qualebex.qualebex.ui.activities;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.dataModels.PremiumProduct;
import it.qualebex.qualebex.dataModels.ProductParameters;
import it.qualebex.qualebex.utils.ActivityRunning;
import it.qualebex.network.CoreController;

import java.util.HashMap;
import java.util.List;

public final class ProductListResponse implements CoreController.ParsedResponse {

    public final PayBillingProductResponse parent;
    /**
     * Supplies the product list whose promotion and offer tokens are matched.
     */
    public final ProductParameters parameters;

    public ProductListResponse(PayBillingProductResponse parent, ProductParameters parameters) {
        this.parent = parent;
        this.parameters = parameters;
    }

    @Override
    public final void onSuccess(Object response) {
        List<String> offersProductsTags = (List<String>) response;
        // A null or empty tag list ends the flow with a generic error and closes the screen.
        if (offersProductsTags == null || offersProductsTags.isEmpty()) {
            this.parent.activity.progressContainer.setVisibility(View.GONE);
            this.parent.activity.progressBar.setVisibility(View.GONE);
            Toast.makeText(this.parent.activity.getContext(), R.string.generic_error, Toast.LENGTH_SHORT).show();
            ActivityRunning.closeActivityRunning(this.parent.activity);
        } else {
            List<PremiumProduct> productsLocalList = this.parameters.getProductList();
            HashMap productHashMap = new HashMap();
            // Example: tag PROMO1 and a product with id 7 whose promotion tokens include promo1
            // give PROMO1 -> 7. Tags that match nothing stay out of the map but are still passed
            // on in the list.
            for (String purchaseToken : offersProductsTags) {
                for (PremiumProduct product : productsLocalList) {
                    List<String> productList = product.getPromotionIdToken();
                    if (productList != null && !productList.isEmpty()) {
                        for (String token : productList) {
                            if (!token.isEmpty() && token.equalsIgnoreCase(purchaseToken)) {
                                productHashMap.put(purchaseToken, product.getId());
                            }
                        }
                    }
                }
            }
            for (String purchaseToken : offersProductsTags) {
                for (PremiumProduct product : productsLocalList) {
                    String tag = product.getOfferIdToken();
                    if (tag != null && !tag.isEmpty() && tag.equalsIgnoreCase(purchaseToken)) {
                        productHashMap.put(purchaseToken, product.getId());
                    }
                }
            }
            Log.d("PayBillingActivity", String.format("%s %s", "Offer tags", productHashMap));
            if (offersProductsTags.isEmpty()) {
                this.parent.activity.progressContainer.setVisibility(View.GONE);
                this.parent.activity.progressBar.setVisibility(View.GONE);
                Toast.makeText(this.parent.activity.getContext(), R.string.generic_error, Toast.LENGTH_SHORT).show();
                ActivityRunning.closeActivityRunning(this.parent.activity);
            }
            this.parent.activity.runOnUiThread(new OffersLoadRunnable(this, productHashMap, offersProductsTags));
        }
    }

    @Override
    public final void onError(String error) {
        // Posted with runOnUiThread so the view updates in BillingErrorRunnable happen on the main
        // thread.
        this.parent.activity.runOnUiThread(new BillingErrorRunnable(this));
    }
}
