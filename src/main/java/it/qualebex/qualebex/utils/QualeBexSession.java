/*
 * Keeps one session per application context: the constructor loads the stored user JSON once, and
 * later reads of the user, login state and token use that in-memory copy. Writes go to
 * SharedPreferences through apply, so a field changes at once and the file follows asynchronously.
 * Premium entitlements and subscription options live only in fields, so after reset() or in a new
 * process they start as null. The guest token, audience id, billing flags, offer and last sign-in
 * values survive in the preferences file.
 */
package it.qualebex.qualebex.utils;

import android.content.Context;
import android.content.SharedPreferences;

import it.qualebex.qualebex.dataModels.PremiumEntitlements;
import it.qualebex.qualebex.core.models.SubscriptionOption;
import it.qualebex.qualebex.dataModels.UserModel;

import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

/**
 * The session kept in SharedPreferences: the guest token, the signed-in user (its JSON, with
 * its token and type), the last sign-in type and identifier, and the premium flags.
 */
public class QualeBexSession
{
    private static final String PREFS = "qualebex_session";
    private static final String GUEST_TOKEN = "guest_token";
    private static final String USER = "user";
    private static final String LAST_TYPE = "last_type";
    private static final String LAST_USER = "last_user";
    private static final String DMP = "dmp";
    private static final String RESTORE_SUBSCRIPTION = "restore_subscription";
    private static final String PAY_BILLING_SUBSCRIPTION = "pay_billing_subscription";
    private static final String SUBSCRIPTION_OFFER = "subscription_offer";

    /**
     * Keyed by the application context, so every activity of one app gets the same session object.
     */
    private static final Map<Context, QualeBexSession> instances = new WeakHashMap<>();

    private final Context appContext;
    private final SharedPreferences prefs;
    private UserModel user;
    private PremiumEntitlements premiumEntitlements;
    private SubscriptionOption subscriptionOptions;

    private QualeBexSession(Context context)
    {
        // The application context is kept so the session never holds on to an activity.
        appContext = context.getApplicationContext();
        prefs = appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String json = prefs.getString(USER, null);
        // With no stored user the field stays null and isLoggedIn is false until
        // updateSessionDetails runs.
        user = json != null ? UserModel.fromJson(json) : null;
    }

    /**
     * Synchronized so two threads asking at once cannot build two sessions that each read and
     * write the same preferences.
     */
    public static synchronized QualeBexSession getInstance(Context context)
    {
        // Each application (a new process, or a new test) has a session of its own.
        return instances.computeIfAbsent(context.getApplicationContext(), QualeBexSession::new);
    }

    /** Forgets the loaded session, so the next getInstance reads the preferences again. */
    public static synchronized void reset()
    {
        // Only the in-memory sessions go; the preferences stay, so the next getInstance loads the
        // stored user again but starts with no entitlements or subscription options.
        instances.clear();
    }

    public boolean isLoggedIn()
    {
        // An empty token counts as signed out: a user with token "" makes getUserToken fall back
        // to the guest token.
        return user != null && user.getToken() != null && !user.getToken().isEmpty();
    }

    public UserModel getUser()
    {
        return user;
    }

    /**
     * Keeps the signed-in user (with its token and type) and remembers its type and identifier
     * for the next sign-in form.
     */
    public void updateSessionDetails(Object caller, UserModel user, Context context)
    {
        // user must be non-null, since toJson and getType are called on it.
        this.user = user;
        // The whole user, token and type included, is stored as one JSON string and read back by
        // the constructor.
        SharedPreferences.Editor editor = prefs.edit().putString(USER, user.toJson().toString());
        // With a null type, LAST_TYPE and LAST_USER keep their earlier values.
        if (user.getType() != null) {
            editor.putString(LAST_TYPE, user.getType());
            // A number is kept without the 39 that the sign-in phone page puts in front of it.
            String identifier = "msisdn".equalsIgnoreCase(user.getType()) ? user.toJson().optString("msisdn", user.getUserName()).replaceFirst("^39", "") : user.getEmail();
            // For type "msisdn" with msisdn "393331234567" this stores "3331234567"; only a
            // leading 39 goes, since the pattern is anchored. A null email for other types leaves
            // LAST_USER as it was.
            if (identifier != null) editor.putString(LAST_USER, identifier);
        }
        // apply returns before the disk write, but the user field is already set, so isLoggedIn is
        // true right away.
        editor.apply();
    }

    public void logout(Context context)
    {
        user = null;
        premiumEntitlements = null;
        // The guest token, last type and user, audience id and subscription offer stay, so the
        // sign-in form can be prefilled and guest calls keep a token.
        prefs.edit().remove(USER).remove(PAY_BILLING_SUBSCRIPTION).remove(RESTORE_SUBSCRIPTION).apply();
    }

    public String getLastType(Context context)
    {
        // Returns "" rather than null when nothing was stored, so callers can fill a form field
        // directly.
        return prefs.getString(LAST_TYPE, "");
    }

    public String getLastUser(Context context)
    {
        return prefs.getString(LAST_USER, "");
    }

    public String getGuestToken()
    {
        // null until setGuestToken has stored one.
        return prefs.getString(GUEST_TOKEN, null);
    }

    public void setGuestToken(String token)
    {
        prefs.edit().putString(GUEST_TOKEN, token).apply();
    }

    /** The signed-in user's token, else the guest token. */
    public String getUserToken(Context context)
    {
        return getUserToken();
    }

    public String getUserToken()
    {
        // Signed in with token "abc" gives "abc"; signed out gives the guest token, which may be
        // null.
        return isLoggedIn() ? user.getToken() : getGuestToken();
    }

    /** This installation's audience id, made once. */
    public String getDmp(Context context)
    {
        String dmp = prefs.getString(DMP, null);
        // The first call makes and stores a random UUID; later calls return that same value until
        // the app's data is cleared.
        if (dmp == null) {
            dmp = UUID.randomUUID().toString();
            prefs.edit().putString(DMP, dmp).apply();
        }
        return dmp;
    }

    public SubscriptionOption getSubscriptionOptions(Context context)
    {
        // null until setSubscriptionOptions runs in this process.
        return subscriptionOptions;
    }

    public void setSubscriptionOptions(SubscriptionOption option, Context context)
    {
        this.subscriptionOptions = option;
    }

    /* Premium                                                                                */

    public PremiumEntitlements getPremiumEntitlements()
    {
        return premiumEntitlements;
    }

    public void setPremiumSubscription(PremiumEntitlements entitlements, Context context)
    {
        // Same effect as updatePremiumEntitlements: only the in-memory field changes.
        this.premiumEntitlements = entitlements;
    }

    public void updatePremiumEntitlements(PremiumEntitlements entitlements, Context context)
    {
        this.premiumEntitlements = entitlements;
    }

    public void removePremiumSubscription(Context context)
    {
        // logout clears this field too.
        this.premiumEntitlements = null;
    }

    public boolean isRestoreSubscription(Context context)
    {
        // false when never set, and again after logout removes the key.
        return prefs.getBoolean(RESTORE_SUBSCRIPTION, false);
    }

    public void setRestoreSubscription(boolean restore, Context context)
    {
        prefs.edit().putBoolean(RESTORE_SUBSCRIPTION, restore).apply();
    }

    public boolean isPayBillingSubscription(Context context)
    {
        // false when never set, and again after logout removes the key.
        return prefs.getBoolean(PAY_BILLING_SUBSCRIPTION, false);
    }

    public void setPayBillingSubscription(boolean subscribed, Context context)
    {
        prefs.edit().putBoolean(PAY_BILLING_SUBSCRIPTION, subscribed).apply();
    }

    /** The offer id of the subscription bought on this device; "" when none. */
    public String getSubscriptionOffer(Context context)
    {
        return prefs.getString(SUBSCRIPTION_OFFER, "");
    }

    public void setSubscriptionOffer(String offer, Context context)
    {
        prefs.edit().putString(SUBSCRIPTION_OFFER, offer).apply();
    }
}
