package app.ui.handlers;

import android.animation.ValueAnimator;

/**
 * Slides the extra controls in by every animated value. The animator must produce Float values, or
 * the cast throws.
 */
public
final
class AnimationUpdateListener implements ValueAnimator.AnimatorUpdateListener {

  public final com.google.android.exoplayer2.ui.StyledPlayerControlView target;

  public AnimationUpdateListener(com.google.android.exoplayer2.ui.StyledPlayerControlView target) {
    this.target = target;
  }

  @Override
  public
  void onAnimationUpdate(ValueAnimator animation) {
    android.view.View extra = target.findViewById(com.google.android.exoplayer2.ui.R.id.exo_extra_controls_scroll_view);
    if (extra != null) extra.setTranslationX(extra.getWidth() * (1 - (Float) animation.getAnimatedValue()));
  }
}
