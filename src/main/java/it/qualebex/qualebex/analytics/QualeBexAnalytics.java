/*
 * Records analytics calls in memory and in the debug log. Every track method turns its arguments
 * into a "kind: detail" string, which track appends to a static list and logs.
 * trackSubscribedProperties also stores the property in a static map. Both collections are shared
 * by all instances, subclasses included, and nothing here clears them.
 */
package it.qualebex.qualebex.analytics;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import it.qualebex.qualebex.dataModels.UserModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's analytics tracker. No analytics service is reachable here, so each tracked screen,
 * event and property is logged and kept, in order, in {@link #getEvents()}; user properties are
 * kept in {@link #getProperties()}.
 */
public class QualeBexAnalytics
{
    private static final String TAG = "QualeBexAnalytics";
    private static final List<String> events = Collections.synchronizedList(new ArrayList<>());
    /**
     * LinkedHashMap keeps the order in which names were first set; setting a name again replaces
     * its value in place.
     */
    private static final Map<String, String> properties = Collections.synchronizedMap(new LinkedHashMap<>());
    private static QualeBexAnalytics instance;

    protected final Context context;

    protected QualeBexAnalytics(Context context)
    {
        this.context = context.getApplicationContext();
    }

    public static synchronized QualeBexAnalytics getInstance(Context context)
    {
        // The instance is replaced whenever a call brings a different application context,
        // compared by identity.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new QualeBexAnalytics(context);
        }
        return instance;
    }

    /** Every tracked item, oldest first, as "kind: detail". */
    public static List<String> getEvents()
    {
        // The live synchronized list, not a copy. A caller that iterates it must synchronize on
        // it, as Collections.synchronizedList requires.
        return events;
    }

    public static Map<String, String> getProperties()
    {
        return properties;
    }

    protected void track(String kind, String detail)
    {
        // For example, trackPreferencesSkip(3, false) adds "preferences_skip: 3 false".
        events.add(kind + ": " + detail);
        Log.d(TAG, kind + ": " + detail);
    }

    public void trackScreen(String screen)
    {
        track("screen", screen);
    }

    public void trackScreen(Activity activity, String screen)
    {
        // Records the same item as the one-argument form; the activity is not part of it.
        track("screen", screen);
    }

    public void trackSubscribedProperties(String name, String value)
    {
        properties.put(name, value);
        track("property", name + "=" + value);
    }

    public void trackUserLoggedInWithUserPass(UserModel user)
    {
        track("login", "userpass " + (user != null ? user.getId() : null));
    }

    public void trackUserLoggedInWithFacebook(UserModel user)
    {
        track("login", "social " + (user != null ? user.getId() : null));
    }

    public void trackUserNotificationEnabled(UserModel user, boolean enabled)
    {
        // A null user is recorded as "guest" here, but as "null" in the two login methods.
        track("notifications", (user != null ? user.getId() : "guest") + " " + enabled);
    }

    public void trackValuePropositionViewed(String product, String offers, String layout, String contentId, String contentName)
    {
        track("paywall", product + " " + offers + " " + layout + " " + contentId + " " + contentName);
    }

    public void trackPreferencesSkip(int selected, boolean enough)
    {
        track("preferences_skip", selected + " " + enough);
    }

    public void trackPrivacyOptIn()
    {
        track("privacy", "opt-in");
    }
}
