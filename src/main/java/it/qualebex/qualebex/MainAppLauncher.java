/*
 * Keeps the running application in a static field, and starts Firebase and the web analytics
 * tracker when it is created.
 */
package it.qualebex.qualebex;

import android.app.Application;

import com.google.firebase.FirebaseApp;

import it.qualebex.qualebex.analytics.QualeBexWebAnalytics;

/**
 * The application: starts Firebase and keeps the app-wide analytics tracker.
 */
public class MainAppLauncher extends Application
{
    private static MainAppLauncher instance;

    private QualeBexWebAnalytics analytics;

    @Override
    public void onCreate()
    {
        super.onCreate();
        // Both getInstance and getAnalytics return null until this onCreate has run.
        instance = this;
        FirebaseApp.initializeApp(this);
        // This tracker is separate from the one QualeBexAnalytics.getInstance returns, but both
        // write to the same static event list.
        analytics = new QualeBexWebAnalytics(this);
    }

    /** The running application, or null before it is created. */
    public static MainAppLauncher getInstance()
    {
        return instance;
    }

    public QualeBexWebAnalytics getAnalytics()
    {
        return analytics;
    }
}
