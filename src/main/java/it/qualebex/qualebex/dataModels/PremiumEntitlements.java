/*
 * Wraps the subscription JSON and reads fields from it on each call rather than copying them.
 * toJson hands back the same object, so its text can be passed back to fromJson. A null object
 * becomes an empty one, so every getter then returns its default: an empty key, false, and no
 * premium content.
 */
package it.qualebex.qualebex.dataModels;

import org.json.JSONException;
import org.json.JSONObject;

public class PremiumEntitlements
{
    /**
     * What the account's subscription gives: its key, whether it is a premium subscriber, and the
     * premium content (whose title is the store product id).
     */
    private final JSONObject json;

    /** The subscribed product. */
    public static class PremiumContent
    {
        private final JSONObject json;

        PremiumContent(JSONObject json)
        {
            this.json = json;
        }

        /**
         * isNull covers both an absent title and an explicit JSON null, which optString would
         * otherwise return as the text "null".
         */
        public String getTitle() { return json.isNull("title") ? null : json.optString("title", null); }
    }

    public PremiumEntitlements(JSONObject json)
    {
        this.json = json != null ? json : new JSONObject();
    }

    public static PremiumEntitlements fromJson(String json)
    {
        try {
            return new PremiumEntitlements(new JSONObject(json));
        } catch (JSONException | NullPointerException e) {
            return null;
        }
    }

    /** The model's data, as stored in the session. */
    public JSONObject toJson() { return json; }

    public String getKey() { return json.optString("key", ""); }

    public boolean isPremiumSubscriber() { return json.optBoolean("premium_subscriber", false); }

    /** Null when the account has no premium content. */
    public PremiumContent getPremiumContent()
    {
        JSONObject content = json.optJSONObject("premium_content");
        return content == null ? null : new PremiumContent(content);
    }
}
