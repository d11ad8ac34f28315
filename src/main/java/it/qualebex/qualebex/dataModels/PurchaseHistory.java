/*
 * Has the same shape as PurchaseDetail: null input is rejected with JSONException. The token and
 * the order id default to an empty string, and an absent purchase time to 0.
 */
package it.qualebex.qualebex.dataModels;

import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseHistory
{
    /** The latest store purchase of a product, from the purchase history. */
    private final JSONObject json;

    public PurchaseHistory(JSONObject json) throws JSONException
    {
        if (json == null) {
            throw new JSONException("No purchase");
        }
        this.json = json;
    }

    public String getPurchaseToken() { return json.optString("purchaseToken", ""); }

    public String getOrderId() { return json.optString("orderId", ""); }

    public long getPurchaseTime() { return json.optLong("purchaseTime"); }
}
