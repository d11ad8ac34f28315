package app.ui.handlers;

import android.animation.ValueAnimator;

/**
 * Passes every animated value on to target.b. The animator must produce Float values, or the cast
 * throws.
 */
public
final
class AnimationUpdateListener implements ValueAnimator.AnimatorUpdateListener {

  public final com.google.android.exoplayer2.ui.b_2 target;

  public AnimationUpdateListener(com.google.android.exoplayer2.ui.b_2 target) {
    this.target = target;
  }

  @Override
  public
  void onAnimationUpdate(ValueAnimator animation) {
    com.google.android.exoplayer2.ui.b_2 target = this.target;
    target.b((Float) animation.getAnimatedValue());
  }
}
