/*
 * Drives the first sweep phase: it copies the arc angle and widens the stroke from the minimum
 * toward the maximum.
 */
package com.yahoo.mobile.client.share.account.controller.activity.ui;

import android.animation.ValueAnimator;

/**
 * Implementation of sweep stroke width "growth"
 */
final class StrokeGrowListener implements ValueAnimator.AnimatorUpdateListener {

  private SpinnerDrawable spinner;

  StrokeGrowListener(SpinnerDrawable spinner) {
    this.spinner = spinner;
  }

  @Override
  public void onAnimationUpdate(final ValueAnimator animation) {
    spinner.sweepAngle = (Float) animation.getAnimatedValue();
    // The fraction is passed through the accelerate-decelerate curve. With a minimum of 2, a
    // maximum of 6 and a curved fraction of 0.5, the width is 2 + 0.5 × 4 = 4.
    spinner.paint.setStrokeWidth(spinner.minStrokeWidth +
        SpinnerDrawable.accelerateInterpolator.getInterpolation(animation.getAnimatedFraction()) *
            (spinner.maxStrokeWidth - spinner.minStrokeWidth));
  }
}
