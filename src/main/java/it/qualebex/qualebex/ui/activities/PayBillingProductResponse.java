/*
 * Handles the reply carrying the product parameters for PayBillingActivity. Only the first
 * ProductParameters entry and its first product are used: that product's id, lowercased, goes to a
 * new PayBillingCtrl together with a ProductListResponse, which carries the flow on. Any missing
 * or empty step shows a generic error and closes the screen; a request error closes it without a
 * message.
 */
package it.qualebex.qualebex.ui.activities;

import android.view.View;
import android.widget.Toast;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.core.controllers.PayBillingCtrl;
import it.qualebex.qualebex.dataModels.ProductParameters;
import it.qualebex.qualebex.utils.ActivityRunning;
import it.qualebex.network.CoreController;

import java.util.List;
import java.util.Locale;

public final class PayBillingProductResponse implements CoreController.ParsedResponse {

    public final PayBillingActivity activity;

    public PayBillingProductResponse(PayBillingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onError(String error) {
        // Progress views are hidden before closing; unlike the failures in onSuccess, no toast is
        // shown.
        this.activity.progressContainer.setVisibility(View.GONE);
        this.activity.progressBar.setVisibility(View.GONE);
        ActivityRunning.closeActivityRunning(this.activity);
    }

    @Override
    public final void onSuccess(Object response) {
        List<ProductParameters> productParameters = (List<ProductParameters>) response;
        // If the list is null or empty, or has no product list, the screen shows the error once
        // and closes.
        if (productParameters == null || productParameters.isEmpty() || productParameters.get(0).getProductList() == null) {
            Toast.makeText(this.activity.getContext(), R.string.generic_error, Toast.LENGTH_SHORT).show();
            ActivityRunning.closeActivityRunning(this.activity);
            return;
        } else {
            ProductParameters parameters = productParameters.get(0);
            if (parameters != null && !parameters.getProductList().isEmpty()) {
                String id = parameters.getProductList().get(0).getProductId().toLowerCase(Locale.ROOT);
                if (!id.isEmpty()) {
                    PayBillingActivity activity = this.activity;
                    activity.billingCtrl = new PayBillingCtrl(activity, id, activity, new ProductListResponse(this, parameters), null);
                    return;
                }
            }
        }
        // Reached when the first entry is null, its product list is empty, or the first product id
        // is empty.
        Toast.makeText(this.activity.getContext(), R.string.generic_error, Toast.LENGTH_SHORT).show();
        ActivityRunning.closeActivityRunning(this.activity);
    }
}
