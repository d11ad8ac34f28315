/*
 * Two one-shot view animations built on ViewPropertyAnimator.
 */
package it.qualebex.qualebex.ui.utils;

import android.view.View;
import android.view.animation.OvershootInterpolator;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Small view animations.
 */
public final class AnimUtils
{
    private AnimUtils()
    {
    }

    /** Shrinks the view a little and lets it spring back. */
    public static void bounce(View view)
    {
        // Cancelling first lets a bounce started in the middle of another one restart cleanly from
        // 0.9 instead of running alongside it.
        view.animate().cancel();
        view.setScaleX(0.9f);
        view.setScaleY(0.9f);
        view.animate().scaleX(1f).scaleY(1f).setDuration(300).setInterpolator(new OvershootInterpolator()).start();
    }

    /** Slides the visible rows of a list in from below, one after the other. */
    public static void animateRecyclerItems(RecyclerView recyclerView)
    {
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            View child = recyclerView.getChildAt(i);
            // Only the rows attached now move. Each starts one list height below and invisible,
            // and row i waits i times 50 ms: the fifth row (i = 4) starts after 200 ms, and each
            // runs for 300 ms.
            child.setTranslationY(recyclerView.getHeight());
            child.setAlpha(0f);
            child.animate().translationY(0).alpha(1f).setDuration(300).setStartDelay(i * 50L).start();
        }
    }
}
