/*
 * Handles the product list response for the billing screen and, when it is usable, shows the pay
 * fragment. onSuccess normally takes the first ProductParameters of the response. When the
 * activity's promo tokens include the intro promo, it parses a bundled raw JSON resource instead
 * and falls back to the response if the JSON is malformed. It then checks that the first product
 * exists and has a non-empty id, builds a PayBillingCtrl for that id and swaps in a
 * PayBillingFragment with an argument bundle. Finally it hides the progress views and reports the
 * view to analytics. Failing checks show a generic error toast and close the activity, as does
 * onError.
 */
package it.qualebex.qualebex.ui.activities;

import android.os.Bundle;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.core.controllers.PayBillingCtrl;
import it.qualebex.qualebex.dataModels.PremiumProduct;
import it.qualebex.qualebex.dataModels.ProductParameters;
import it.qualebex.qualebex.service.PayBilling;
import it.qualebex.qualebex.ui.fragments.PayBillingFragment;
import it.qualebex.qualebex.utils.ActivityRunning;
import it.qualebex.network.CoreController;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public final class PayBillingProductCallback implements CoreController.ParsedResponse {
    public final PayBillingActivity activity;
    /**
     * Promo token strings. Here they are only compared, ignoring case, against the intro promo
     * constant.
     */
    public final List promoTokens;

    public PayBillingProductCallback(PayBillingActivity payBillingActivity, List list) {
        this.activity = payBillingActivity;
        this.promoTokens = list;
    }

    @Override
    public final void onError(String str) {
        // 8 is View.GONE and duration 0 is Toast.LENGTH_SHORT. The progress views are hidden
        // before the activity closes.
        this.activity.progressContainer.setVisibility(8);
        this.activity.progressBar.setVisibility(8);
        Toast.makeText(this.activity.getContext(), R.string.generic_error, 0).show();
        ActivityRunning.closeActivityRunning(this.activity);
    }

    @Override
    public final void onSuccess(Object obj) {
        PayBillingProductCallback payBillingProductCallback;
        Object obj2;
        List list = (List) obj;
        String str = PayBillingActivity.BILLING_NAVIGATION;
        boolean z = true;
        // A null or empty response, or a first element without a product list, ends the method
        // before any promo check.
        if (list == null || list.isEmpty() || ((ProductParameters) list.get(0)).getProductList() == null) {
            Toast.makeText(this.activity.getContext(), R.string.generic_error, 0).show();
            ActivityRunning.closeActivityRunning(this.activity);
            return;
        }
        final ProductParameters[] productParametersArr = new ProductParameters[1];
        PayBillingActivity payBillingActivity = this.activity;
        List<String> list2 = this.promoTokens;
        Objects.requireNonNull(payBillingActivity);
        // Linear search that leaves z true on the first token matching the intro promo. An empty
        // token list sets z to false.
        Iterator it = list2.iterator();
        while (true) {
            if (!it.hasNext()) {
                z = false;
                break;
            } else if (((String) it.next()).equalsIgnoreCase(PayBilling.INTRO_PROMO)) {
                break;
            }
        }
        if (z) {
            // With the intro promo the product list is read from the bundled raw resource
            InputStream openRawResource = this.activity.getContext().getResources().openRawResource(R.raw.premium_product_list);
            Writer stringWriter = new StringWriter();
            char[] cArr = new char[1024];
            try {
                // The resource is copied as UTF-8 in 1024-char chunks into a StringWriter. A read
                // IOException stops the copy and keeps whatever was already read.
                Reader bufferedReader = new BufferedReader(new InputStreamReader(openRawResource, StandardCharsets.UTF_8));
                while (true) {
                    int read = bufferedReader.read(cArr);
                    if (read == -1) {
                        break;
                    }
                    stringWriter.write(cArr, 0, read);
                }
            } catch (IOException unused) {
            } catch (Throwable th) {
                // Any other throwable closes the stream and is rethrown.
                try {
                    openRawResource.close();
                } catch (IOException unused2) {
                }
                throw th;
            }
            try {
                openRawResource.close();
            } catch (IOException unused3) {
            }
            try {
                // The parsed resource replaces the response only if it has a product list.
                // Otherwise the activity is closed and obj2 stays null.
                ProductParameters productParameters = new ProductParameters(new JSONObject(stringWriter.toString()));
                if (productParameters.getProductList() == null) {
                    Toast.makeText(this.activity.getContext(), R.string.generic_error, 0).show();
                    ActivityRunning.closeActivityRunning(this.activity);
                    obj2 = null;
                } else {
                    obj2 = productParameters;
                }
                payBillingProductCallback = this;
            } catch (JSONException e) {
                e.getMessage();
                // Malformed JSON falls back to the first response element, so the intro promo path
                // still goes on with server data.
                obj2 = ((ProductParameters) list.get(0));
                payBillingProductCallback = this;
            }
        } else {
            obj2 = ((ProductParameters) list.get(0));
            payBillingProductCallback = this;
        }
        // The single-element array holds the chosen parameters for the rest of the method.
        productParametersArr[0] = (ProductParameters) obj2;
        if (productParametersArr[0] != null) {
            List<PremiumProduct> productList = productParametersArr[0].getProductList();
            // When this check or the next fails, a toast is shown and the activity is closed.
            if (productList == null || productList.isEmpty() || productList.get(0) == null) {
                Toast.makeText(this.activity.getContext(), R.string.generic_error, 0).show();
                ActivityRunning.closeActivityRunning(this.activity);
                return;
            }
            // The first product's id is lower-cased with Locale.ROOT, so the result does not
            // depend on the device language. For example, a Turkish locale would otherwise map "I"
            // to a dotless i. This id keys both the billing controller and analytics.
            String lowerCase = productList.get(0).getProductId().toLowerCase(Locale.ROOT);
            if (lowerCase.isEmpty()) {
                Toast.makeText(this.activity.getContext(), R.string.generic_error, 0).show();
                ActivityRunning.closeActivityRunning(this.activity);
                return;
            }
            payBillingActivity = payBillingProductCallback.activity;
            // The new controller replaces any earlier one stored on the activity.
            payBillingActivity.billingCtrl = new PayBillingCtrl(payBillingProductCallback.activity, lowerCase, payBillingActivity);
            int i = payBillingProductCallback.activity.getResources().getConfiguration().uiMode;
            // 48 masks the night bits (UI_MODE_NIGHT_MASK) and 32 is UI_MODE_NIGHT_YES, whatever
            // the UI type.
            boolean z2 = (i & 48) == 32;
            // Navigation is set to PAY before the bundle is filled, because its name() is what the
            // fragment receives.
            payBillingProductCallback.activity.billingNavigation = PayBillingActivity.BillingNavigation.PAY;
            Fragment payBillingFragment = new PayBillingFragment();
            Bundle bundle = new Bundle();
            bundle.putString("billing_navigation_key", payBillingProductCallback.activity.billingNavigation.name());
            bundle.putString("layout_version_key", productParametersArr[0].getLayout());
            bundle.putParcelable("product_key", productParametersArr[0]);
            bundle.putBoolean("dark_mode_key", z2);
            bundle.putBoolean("subscribed_key", payBillingProductCallback.activity.payBillingSubscribed);
            payBillingFragment.setArguments(bundle);
            // commitAllowingStateLoss lets the swap go through even after the activity's state was
            // saved. In that case the transaction is not restored.
            payBillingProductCallback.activity.getSupportFragmentManager().beginTransaction().replace(R.id.activity_container, payBillingFragment, "PayBillingFragment").commitAllowingStateLoss();
            payBillingProductCallback.activity.progressContainer.setVisibility(8);
            payBillingProductCallback.activity.progressBar.setVisibility(8);
            PayBillingActivity payBillingActivity2 = payBillingProductCallback.activity;
            // Users who are already subscribed also get the restore dialog on top of the new
            // fragment.
            if (payBillingActivity2.payBillingSubscribed) {
                payBillingActivity2.showPremiumRestoreDialog();
            }
            if (payBillingProductCallback.activity.analytics != null) {
                StringBuilder sb = new StringBuilder();
                // Collects the tokens that sit at the same index in the first and second products.
                // For example, second [a,b] and first [a,c] give "a,". Indexes past the end of
                // the first product's list are not compared.
                if (productList.size() > 1) {
                    List<String> promotionIdToken = productList.get(1).getPromotionIdToken();
                    for (int i2 = 0; i2 < promotionIdToken.size() && i2 < productList.get(0).getPromotionIdToken().size(); i2++) {
                        if (promotionIdToken.get(i2).equalsIgnoreCase((String) productList.get(0).getPromotionIdToken().get(i2))) {
                            sb.append(promotionIdToken.get(i2));
                            if (i2 < promotionIdToken.size() - 1) {
                                sb.append(",");
                            }
                        }
                    }
                }
                // Tracks the product id, the matched tokens, the layout, and the content id and
                // name. When analytics is null nothing is tracked.
                payBillingProductCallback.activity.analytics.trackValuePropositionViewed(lowerCase, sb.toString(), productParametersArr[0].getLayout(), payBillingProductCallback.activity.contentId, payBillingProductCallback.activity.contentName);
            }
        } else {
            Toast.makeText(this.activity.getContext(), R.string.generic_error, 0).show();
        }
    }
}
