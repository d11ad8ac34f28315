/*
 * Opens the privacy screen with two rows: one leads to the consent preferences through
 * FeedItemClickListener, the other to the privacy policy through ShortcutClickListener. The
 * consent library is initialized first when it is not yet.
 */
package it.qualebex.qualebex.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.ui.listeners.ShortcutClickListener;

import com.iubenda.iab.IubendaCMP;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.analytics.QualeBexAnalytics;
import it.qualebex.network.uielements.CoreActivity;

/**
 * Privacy: the consent preferences (Iubenda) and the apps' privacy policy page.
 */
public class CookiesPrivacyActivity extends CoreActivity
{
    public static final String PRIVACY_APP_URL = "https://portal.example/privacy-applicazioni";

    public static void start(Context context) {
        context.startActivity(new Intent(context, CookiesPrivacyActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cookies_privacy);
        setTitle(R.string.privacy_title);
        // Initialized at most once per process, and with the application context so the library
        // keeps no reference to this activity.
        if (!IubendaCMP.isInitialized()) {
            IubendaCMP.initialize(getApplicationContext());
        }
        findViewById(R.id.privacy_preferences).setOnClickListener(
                new FeedItemClickListener(this, QualeBexAnalytics.getInstance(getApplicationContext()), 0));
        findViewById(R.id.privacy_policy).setOnClickListener(new ShortcutClickListener(this, 3));
    }
}
