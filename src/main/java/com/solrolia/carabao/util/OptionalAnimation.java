/*
 * A single animation step that can run animated or instantly. Subclasses override the `before`,
 * `animate` and `after` hooks. The wrapped animation starts with a 333 ms accelerate-decelerate
 * setup and sends its own hook calls to the outer ones. `run` either starts that animation on the
 * view or calls the hooks in order right away, with `animate` given the final progress of 1.
 */
package com.solrolia.carabao.util;

import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

public abstract class OptionalAnimation {

  /**
   * Set by `run` before either path begins, so the hooks can refer to the view being animated.
   */
  protected View view;

  private final BaseAnimation mAnimation = new Animation();

  public OptionalAnimation() {
    setDuration(333);
    setInterpolator(new AccelerateDecelerateInterpolator());
  }

  public void setDuration(long duration) {
    mAnimation.setDuration(duration);
  }

  public void setInterpolator(Interpolator interpolator) {
    mAnimation.setInterpolator(interpolator);
  }

  protected void applyInterpolatedAlpha(View target, float interpolatedTime,
                                        boolean browsing) {
    mAnimation.applyInterpolatedAlpha(target, interpolatedTime, browsing);
  }

  /**
   * @param target   View to animate
   * @param animated falls back to non-animated mode if <code>false</code>
   */
  public void run(View target, boolean animated) {
    // Without animation, the same hook sequence runs synchronously, ending at full progress.
    view = target;

    if (animated) {
      target.startAnimation(mAnimation);
    } else {
      before();
      animate(1);
      after();
    }
  }

  protected void after() {
  }

  protected void animate(float interpolatedTime) {
  }

  protected void before() {
  }

  private class Animation extends BaseAnimation {

    @Override
    protected void after() {
      OptionalAnimation.this.after();
    }

    @Override
    protected void before() {
      OptionalAnimation.this.before();
    }

    @Override
    protected void animate(float interpolatedTime) {
      OptionalAnimation.this.animate(interpolatedTime);
    }

  }

}
