/*
 * A receiver bound to one MainActivity: each broadcast runs SwitchRunnable case 1 on that
 * activity's UI thread. The static slideUp animates any banner view in from the bottom and back
 * out.
 */
package it.qualebex.qualebex.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import app.ui.handlers.SwitchRunnable;

import it.qualebex.qualebex.ui.activities.MainActivity;

/**
 * Receives the like feedback (local broadcast {@link #ACTION}) on the main screen and slides up
 * its banner.
 */
public class LikeBroadcastReceiver extends BroadcastReceiver
{
    public static final String ACTION = "it.qualebex.qualebex.LIKE_FEEDBACK";
    /** How long the banner stays up, in ms. */
    public static final long SHOW_TIME = 2500;

    public final MainActivity activity;

    public LikeBroadcastReceiver(MainActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        activity.runOnUiThread(new SwitchRunnable(activity, 1));
    }

    /** Slides the banner up from the bottom edge, then back down after {@link #SHOW_TIME}. */
    public static void slideUp(final View banner)
    {
        if (banner == null) return;
        // Stops any running slide first, so a second like restarts the banner from the bottom
        // instead of competing with the old animation.
        banner.animate().cancel();
        banner.setVisibility(View.VISIBLE);
        // Before layout the height is 0, so 200 px is used as the start offset.
        banner.setTranslationY(banner.getHeight() > 0 ? banner.getHeight() : 200);
        // The second slide starts from the first one's end action, so the timeline is 300 ms up,
        // SHOW_TIME of 2500 ms in place, then 300 ms down, about 3.1 s in all. The banner is set
        // to GONE only after the last step.
        banner.animate().translationY(0).setStartDelay(0).setDuration(300).withEndAction(() ->
                banner.animate().translationY(banner.getHeight()).setStartDelay(SHOW_TIME).setDuration(300)
                        .withEndAction(() -> banner.setVisibility(View.GONE)).start()).start();
    }
}
