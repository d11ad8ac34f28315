package app.ui.handlers;

import android.view.View;

import com.google.android.exoplayer2.ui.b_2;

import tasks.ControlsLayoutRunnable;

/**
 * Switches the controls to minimal mode when they no longer fit and
 * re-arranges the bottom bar when the width changes.
 */
public final class ControlsLayoutListener implements View.OnLayoutChangeListener {
    public final b_2 controls;

    public ControlsLayoutListener(b_2 pub) {
        this.controls = pub;
    }
    /**
     * Runs on every layout change; minimal mode is recomputed from the size of a minus its
     * padding.
     */
    public final void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {

        b_2 pub = this.controls;

        int availableWidth = pub.a.getWidth() - pub.a.getPaddingLeft() - pub.a.getPaddingRight();
        int availableHeight = pub.a.getHeight() - pub.a.getPaddingBottom() - pub.a.getPaddingTop();

        // Content size of c without its own padding; with c null the padding counts as 0.
        int centerWidth = b_2.e(pub.c);
        int horizontalPadding;
        if(pub.c != null) {
            horizontalPadding = pub.c.getPaddingLeft() + pub.c.getPaddingRight();
        } else {
            horizontalPadding = 0;
        }
        centerWidth -= horizontalPadding;

        int centerHeight = b_2.c(pub.c);
        int verticalPadding;
        if(pub.c != null) {
            verticalPadding = pub.c.getPaddingTop() + pub.c.getPaddingBottom();
        } else {
            verticalPadding = 0;
        }
        centerHeight -= verticalPadding;

        // minHeight is twice d's height plus c's inner height. With d 30 high and c 40 inside,
        // minHeight is 100, so a height of 100 or less turns minimal on.
        int minWidth = Math.max(centerWidth, b_2.e(pub.i) + b_2.e(pub.k));
        int minHeight = b_2.c(pub.d) * 2 + centerHeight;

        boolean minimal = availableWidth <= minWidth || availableHeight <= minHeight;
        // A is only written, and ControlsLayoutRunnable only posted, when the mode flips; repeated
        // layouts post nothing.
        if(pub.A != minimal) {
            pub.A = minimal;
            view.post(new ControlsLayoutRunnable(pub, 1));
        }

        boolean widthChanged = right - left != oldRight - oldLeft;

        // The bar is rearranged only outside minimal mode and only when the width changed. Posting
        // defers it until after the current layout pass.
        if(!pub.A) {
            if(widthChanged) {
                view.post(new SwitchTaskRunnable(pub,0));
            }
        }
    }
}
