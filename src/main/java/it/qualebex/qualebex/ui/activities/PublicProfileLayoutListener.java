/*
 * One-shot pre-draw listener that, once the profile text has been laid out, shows the expand arrow
 * only when the text needs more than two lines, then puts text and arrow back into their collapsed
 * layout.
 */
package it.qualebex.qualebex.ui.activities;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;

import it.qualebex.qualebex.ui.views.QualeBexTextView;

/**
 * Shows the arrow when the text exceeds two lines and resets the text layout
 */
public final class PublicProfileLayoutListener implements ViewTreeObserver.OnPreDrawListener {

    public final AppCompatImageView arrowView;
    public final QualeBexTextView textView;

    public final PublicProfileActivity activity;

    public PublicProfileLayoutListener(PublicProfileActivity activity,
            AppCompatImageView arrowView, QualeBexTextView textView) {
        this.activity = activity;
        this.arrowView = arrowView;
        this.textView = textView;
    }

    @Override
    public boolean onPreDraw() {

        int arrowVisibility = View.GONE;
        // Line count is read at pre-draw time because it is only known after layout; exactly two
        // lines keeps the arrow hidden.
        if (textView.getLineCount() > 2) {
            arrowVisibility = View.VISIBLE;
        }
        arrowView.setVisibility(arrowVisibility);

        RelativeLayout.LayoutParams params = activity.textParams;
        // updateTextParams is called with false and the arrow rotation is reset to 0, so text and
        // arrow return to the same collapsed state together.
        activity.updateTextParams(params, false);
        textView.setLayoutParams(params);
        arrowView.setRotation(0);
        // Removing itself makes this run once; returning true lets the current frame draw.
        textView.getViewTreeObserver().removeOnPreDrawListener(this);
        return true;
    }
}
