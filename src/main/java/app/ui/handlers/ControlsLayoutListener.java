package app.ui.handlers;

import android.view.View;

import com.google.android.exoplayer2.ui.StyledPlayerControlView;

import tasks.ControlsLayoutRunnable;

/**
 * Switches the controls to minimal mode when they no longer fit and
 * re-arranges the bottom bar when the width changes.
 */
public final class ControlsLayoutListener implements View.OnLayoutChangeListener {
    public final StyledPlayerControlView controls;

    public ControlsLayoutListener(StyledPlayerControlView controls) {
        this.controls = controls;
    }
    /**
     * Runs on every layout change; minimal mode is recomputed from the size of the control view minus its
     * padding.
     */
    public final void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {

        View center = controls.findViewById(com.google.android.exoplayer2.ui.R.id.exo_center_controls);

        int availableWidth = controls.getWidth() - controls.getPaddingLeft() - controls.getPaddingRight();
        int availableHeight = controls.getHeight() - controls.getPaddingBottom() - controls.getPaddingTop();

        // Content size of the center controls without their own padding; with none the padding counts as 0.
        int centerWidth = ControlsLayoutRunnable.widthWithMargins(center);
        int horizontalPadding;
        if(center != null) {
            horizontalPadding = center.getPaddingLeft() + center.getPaddingRight();
        } else {
            horizontalPadding = 0;
        }
        centerWidth -= horizontalPadding;

        int centerHeight = ControlsLayoutRunnable.heightWithMargins(center);
        int verticalPadding;
        if(center != null) {
            verticalPadding = center.getPaddingTop() + center.getPaddingBottom();
        } else {
            verticalPadding = 0;
        }
        centerHeight -= verticalPadding;

        // minHeight is twice the bottom bar height plus the center inner height. With 30 and 40,
        // minHeight is 100, so a height of 100 or less turns minimal on.
        int minWidth = Math.max(centerWidth, ControlsLayoutRunnable.widthWithMargins(controls.findViewById(com.google.android.exoplayer2.ui.R.id.exo_time)) + ControlsLayoutRunnable.widthWithMargins(controls.findViewById(com.google.android.exoplayer2.ui.R.id.exo_overflow_show)));
        int minHeight = ControlsLayoutRunnable.heightWithMargins(controls.findViewById(com.google.android.exoplayer2.ui.R.id.exo_bottom_bar)) * 2 + centerHeight;

        boolean minimal = availableWidth <= minWidth || availableHeight <= minHeight;
        // The minimal flag is only written, and ControlsLayoutRunnable only posted, when the mode flips; repeated
        // layouts post nothing.
        if(ControlsLayoutRunnable.isMinimal(controls) != minimal) {
            ControlsLayoutRunnable.setMinimal(controls, minimal);
            view.post(new ControlsLayoutRunnable(controls, 1));
        }

        boolean widthChanged = right - left != oldRight - oldLeft;

        // The bar is rearranged only outside minimal mode and only when the width changed. Posting
        // defers it until after the current layout pass.
        if(!ControlsLayoutRunnable.isMinimal(controls)) {
            if(widthChanged) {
                view.post(new SwitchTaskRunnable(controls,0));
            }
        }
    }
}
