/*
 * Wraps a purchase JSON object that must exist. The constructor throws JSONException for null, so
 * the getters never see a null object; they default to an empty string or 0.
 */
package it.qualebex.qualebex.dataModels;

import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseDetail
{
    /** An owned store purchase, from the purchases check. */
    private final JSONObject json;

    public PurchaseDetail(JSONObject json) throws JSONException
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
