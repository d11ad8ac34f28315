/*
 * Turns the app's text view into a collapsible block. It starts limited to COLLAPSED_LINES, and
 * each performClick toggles between that limit and no limit before the usual click handling runs.
 */
package it.qualebex.qualebex.ui.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A text view that shows at most a few lines and expands to the whole text when tapped; a
 * second tap collapses it again. Any click listener set on it still runs.
 */
public class QualeBexExpandTextView extends QualeBexTextView {

    public static final int COLLAPSED_LINES = 4;

    private boolean expanded;

    public QualeBexExpandTextView(Context context) {
        this(context, null);
    }

    public QualeBexExpandTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMaxLines(COLLAPSED_LINES);
    }

    @Override
    public boolean performClick() {
        // The state flips before super.performClick, so a click listener that calls isExpanded
        // already sees the new state. Any maxLines set in a layout is replaced by the limit set in
        // the constructor.
        expanded = !expanded;
        setMaxLines(expanded ? Integer.MAX_VALUE : COLLAPSED_LINES);
        return super.performClick();
    }

    public boolean isExpanded() {
        return expanded;
    }
}
