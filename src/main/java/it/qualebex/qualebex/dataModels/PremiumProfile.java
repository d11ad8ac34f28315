/*
 * Reads the two e-mail fields and the newsletter flag from the wrapped JSON on each call. An
 * absent or JSON-null e-mail gives null, and an absent flag gives false.
 */
package it.qualebex.qualebex.dataModels;

import org.json.JSONObject;

public class PremiumProfile
{
    /** The premium account's e-mails: the account one and the one the newsletter goes to. */
    private final JSONObject json;

    public PremiumProfile(JSONObject json)
    {
        this.json = json != null ? json : new JSONObject();
    }

    public String getUserEmail() { return json.isNull("user_email") ? null : json.optString("user_email", null); }

    public String getNewsletterEmail() { return json.isNull("newsletter_email") ? null : json.optString("newsletter_email", null); }

    public boolean isNewsletterSubscribed() { return json.optBoolean("newsletter_subscribed", false); }
}
