/*
 * Wraps the callback for the premium product list. Each result or error goes to the wrapped
 * callback unchanged, and then the list or the message is written to the debug log under the
 * "PayBillingActivity" tag. PayBillingActivity.getProducts places it around the caller's response.
 */
package it.qualebex.qualebex.ui.activities;

import android.util.Log;

import it.qualebex.qualebex.dataModels.ProductParameters;
import it.qualebex.network.CoreController;

import java.util.List;

public final class ProductsResponseWrapper implements CoreController.ParsedResponse<List<ProductParameters>> {

      private final CoreController.ParsedResponse<List<ProductParameters>> response;

      public ProductsResponseWrapper(CoreController.ParsedResponse<List<ProductParameters>> response) {
            this.response = response;
      }

      @Override
      public void onSuccess(List<ProductParameters> obj) {
            response.onSuccess(obj);
            Log.d("PayBillingActivity", obj.toString());
      }

      @Override
      public void onError(String errorMessage) {
            response.onError(errorMessage);
            Log.d("PayBillingActivity", errorMessage);
      }
}
