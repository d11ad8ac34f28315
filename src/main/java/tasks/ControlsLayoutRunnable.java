/*
 * Runnable and static helpers for the styled player controls: the minimal-mode flag is kept as a
 * view tag, and the run step shows either the minimal controls or the bottom bar to match it.
 */
package tasks;

import android.view.View;
import android.view.ViewGroup;

import com.google.android.exoplayer2.ui.R;
import com.google.android.exoplayer2.ui.StyledPlayerControlView;

/**
 * Applies the styled controls' minimal mode after a layout pass (type 1): the minimal controls
 * show in minimal mode, the bottom bar otherwise.
 */
public final class ControlsLayoutRunnable implements Runnable {

    public final StyledPlayerControlView controls;
    public final int type;

    public ControlsLayoutRunnable(StyledPlayerControlView controls, int type) {
        this.controls = controls;
        this.type = type;
    }

    @Override
    public void run() {
        // Any type other than 1 does nothing.
        if (type != 1) return;
        boolean minimal = isMinimal(controls);
        // INVISIBLE rather than GONE keeps the hidden view's space in the layout.
        setVisible(controls.findViewById(R.id.exo_minimal_controls), minimal);
        setVisible(controls.findViewById(R.id.exo_bottom_bar), !minimal);
    }

    public static boolean isMinimal(StyledPlayerControlView controls) {
        // An unset tag reads as not minimal.
        return Boolean.TRUE.equals(controls.getTag(R.id.exo_minimal_controls));
    }

    /**
     * Only stores the flag; the views change when a type 1 runnable runs.
     */
    public static void setMinimal(StyledPlayerControlView controls, boolean minimal) {
        controls.setTag(R.id.exo_minimal_controls, minimal);
    }

    public static int widthWithMargins(View view) {
        // A missing view counts as zero width, so callers can sum optional views directly.
        if (view == null) return 0;
        int width = view.getWidth();
        // Example: width 100 with left and right margins of 8 gives 116; without margin params it
        // gives 100.
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            width += lp.leftMargin + lp.rightMargin;
        }
        return width;
    }

    public static int heightWithMargins(View view) {
        // A missing view counts as zero height.
        if (view == null) return 0;
        int height = view.getHeight();
        // Example: height 40 with top and bottom margins of 4 gives 48.
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            height += lp.topMargin + lp.bottomMargin;
        }
        return height;
    }

    private static void setVisible(View view, boolean visible) {
        if (view != null) view.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }
}
