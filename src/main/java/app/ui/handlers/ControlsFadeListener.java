package app.ui.handlers;

import android.animation.ValueAnimator;
import android.view.View;

import com.google.android.exoplayer2.ui.b_2;

/**
 * Animated controls visibility, alpha value
 */
public final class ControlsFadeListener implements ValueAnimator.AnimatorUpdateListener {
    public final b_2 controls;
    public ControlsFadeListener(b_2 pub) {
        this.controls = pub;
    }

    /**
     * Applies the animator's value as alpha to b, c and e; the animator must yield Float values or
     * the cast throws. Null views are skipped.
     */
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        b_2 pub = this.controls;
        if (pub == null) {
            throw new NullPointerException();
        } else {
            float alpha = ((Float)valueAnimator.getAnimatedValue()).floatValue();

            if (pub.b != null)  pub.b.setAlpha(alpha);
            if (pub.c != null) pub.c.setAlpha(alpha);
            if (pub.e != null) pub.e.setAlpha(alpha);
        }
    }
}
