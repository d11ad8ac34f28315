package app.ui.handlers;

import android.animation.ValueAnimator;
import android.view.View;

import com.google.android.exoplayer2.ui.StyledPlayerControlView;

/**
 * Animated controls visibility, alpha value
 */
public final class ControlsFadeListener implements ValueAnimator.AnimatorUpdateListener {
    public final StyledPlayerControlView controls;
    public ControlsFadeListener(StyledPlayerControlView pub) {
        this.controls = pub;
    }

    /**
     * Applies the animator's value as alpha to b, c and e; the animator must yield Float values or
     * the cast throws. Null views are skipped.
     */
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        StyledPlayerControlView pub = this.controls;
        if (pub == null) {
            throw new NullPointerException();
        } else {
            float alpha = ((Float)valueAnimator.getAnimatedValue()).floatValue();

            if (pub.findViewById(com.google.android.exoplayer2.ui.R.id.exo_controls_background) != null)  pub.findViewById(com.google.android.exoplayer2.ui.R.id.exo_controls_background).setAlpha(alpha);
            if (pub.findViewById(com.google.android.exoplayer2.ui.R.id.exo_center_controls) != null) pub.findViewById(com.google.android.exoplayer2.ui.R.id.exo_center_controls).setAlpha(alpha);
            if (pub.findViewById(com.google.android.exoplayer2.ui.R.id.exo_minimal_controls) != null) pub.findViewById(com.google.android.exoplayer2.ui.R.id.exo_minimal_controls).setAlpha(alpha);
        }
    }
}
