/*
 * Finishes an activity only if it is non-null and neither finishing nor destroyed already, so
 * repeated calls are harmless.
 */
package it.qualebex.qualebex.utils;

import android.app.Activity;

public final class ActivityRunning
{
    private ActivityRunning()
    {
    }

    /** Finishes the activity unless it is already gone or going. */
    public static void closeActivityRunning(Activity activity)
    {
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            activity.finish();
        }
    }
}
