/*
 * Reads each offer field from the wrapped JSON on demand. A null object becomes an empty one, so
 * all getters fall back to defaults. Optional texts go through text(), which returns null for both
 * absent keys and JSON null, while the product id defaults to an empty string.
 */
package it.qualebex.qualebex.dataModels;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class PremiumProduct
{
    /**
     * One offer of the paywall: the store product it sells, the texts of its button, and the
     * store offer tags (promotion tokens and one offer token) that pick it.
     */
    private final JSONObject json;

    public PremiumProduct(JSONObject json)
    {
        this.json = json != null ? json : new JSONObject();
    }

    public JSONObject toJson() { return json; }

    private String text(String key)
    {
        return json.isNull(key) ? null : json.optString(key, null);
    }

    public String getId() { return text("id"); }

    public String getProductId() { return json.optString("product_id", ""); }

    public String getKicker() { return text("kicker"); }

    public String getCta() { return text("cta"); }

    public String getCtaCaption() { return text("cta_caption"); }

    public String getOfferIdToken() { return text("offer_id_token"); }

    public List<String> getPromotionIdToken()
    {
        // Always returns a new list, in the array's order, and an empty one when the array is
        // absent.
        List<String> tokens = new ArrayList<>();
        JSONArray array = json.optJSONArray("promotion_id_token");
        for (int i = 0; array != null && i < array.length(); i++) {
            tokens.add(array.optString(i));
        }
        return tokens;
    }
}
