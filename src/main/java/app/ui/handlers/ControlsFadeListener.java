package app.ui.handlers;

import android.animation.ValueAnimator;
import android.view.View;

import com.google.android.exoplayer2.ui.StyledPlayerControlView;

/**
 * Animated controls visibility, alpha value
 */
public final class ControlsFadeListener implements ValueAnimator.AnimatorUpdateListener {
    public final StyledPlayerControlView controls;
    public ControlsFadeListener(StyledPlayerControlView controls) {
        this.controls = controls;
    }

    /**
     * Applies the animator's value as alpha to the background, center and minimal controls; the
     * animator must yield Float values or the cast throws. Null views are skipped.
     */
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        if (controls == null) {
            throw new NullPointerException();
        } else {
            float alpha = ((Float)valueAnimator.getAnimatedValue()).floatValue();

            if (controls.findViewById(com.google.android.exoplayer2.ui.R.id.exo_controls_background) != null)  controls.findViewById(com.google.android.exoplayer2.ui.R.id.exo_controls_background).setAlpha(alpha);
            if (controls.findViewById(com.google.android.exoplayer2.ui.R.id.exo_center_controls) != null) controls.findViewById(com.google.android.exoplayer2.ui.R.id.exo_center_controls).setAlpha(alpha);
            if (controls.findViewById(com.google.android.exoplayer2.ui.R.id.exo_minimal_controls) != null) controls.findViewById(com.google.android.exoplayer2.ui.R.id.exo_minimal_controls).setAlpha(alpha);
        }
    }
}
