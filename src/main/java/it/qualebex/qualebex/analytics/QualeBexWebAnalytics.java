/*
 * Adds trackEvent, which records its three values joined by commas, so (2, 5, "share") becomes
 * "event: 2,5,share" in the base's shared list.
 */
package it.qualebex.qualebex.analytics;

import android.content.Context;

/**
 * The application's web analytics tracker: events are (category, action, label) triples.
 */
public class QualeBexWebAnalytics extends QualeBexAnalytics
{
    public QualeBexWebAnalytics(Context context)
    {
        super(context);
    }

    public void trackEvent(int category, int action, String label)
    {
        track("event", category + "," + action + "," + label);
    }
}
