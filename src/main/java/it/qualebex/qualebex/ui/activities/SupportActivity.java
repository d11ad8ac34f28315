/*
 * Builds the support screen: it prints the screen metrics into a text view and attaches a listener
 * to each of the feedback, FAQ and hidden rows, every listener built with this activity and a mode
 * number.
 */
package it.qualebex.qualebex.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.TextView;

import app.ui.handlers.NavigationClickListener;
import app.ui.handlers.SupportClickListener;
import app.ui.listeners.ActionClickListener;

import it.qualebex.qualebex.R;
import it.qualebex.network.uielements.CoreActivity;

/**
 * Support: send feedback by mail, the FAQ page, and a hidden area whose fourth tap shows the
 * screen density (NavigationClickListener, mode 3).
 */
public class SupportActivity extends CoreActivity
{
    public int tapCount;

    /**
     * Takes an Activity as its context, so the intent needs no new-task flag.
     */
    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, SupportActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_support);
        setTitle(R.string.support_title);
        // The text reads, for example, "density 2.625 (420 dpi), 1080x2220 px". The density is a
        // float printed with %s, so it keeps its full Float.toString form.
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        ((TextView) findViewById(R.id.main_density)).setText(
                String.format("density %s (%d dpi), %dx%d px", metrics.density, metrics.densityDpi, metrics.widthPixels, metrics.heightPixels));
        findViewById(R.id.support_feedback).setOnClickListener(new ActionClickListener(this, 2));
        findViewById(R.id.support_faq).setOnClickListener(new SupportClickListener(this, 3));
        findViewById(R.id.support_hidden).setOnClickListener(new NavigationClickListener(this, 3));
    }
}
