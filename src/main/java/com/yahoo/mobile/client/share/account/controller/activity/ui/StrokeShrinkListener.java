/*
 * Drives the final sweep phase: it copies the arc angle and narrows the stroke from the maximum
 * toward the minimum.
 */
package com.yahoo.mobile.client.share.account.controller.activity.ui;

import android.animation.ValueAnimator;

/**
 * Implementation of sweep stroke width "shrinking"
 */
final class StrokeShrinkListener implements ValueAnimator.AnimatorUpdateListener {

  private SpinnerDrawable spinner;

  StrokeShrinkListener(SpinnerDrawable spinner) {
    this.spinner = spinner;
  }

  @Override
  public void onAnimationUpdate(final ValueAnimator animation) {
    spinner.sweepAngle = (Float) animation.getAnimatedValue();
    // This mirrors the grow formula. With a maximum of 6, a minimum of 2 and a curved fraction of
    // 0.25, the width is 6 - 0.25 × 4 = 5.
    spinner.paint.setStrokeWidth(spinner.maxStrokeWidth -
        SpinnerDrawable.accelerateInterpolator.getInterpolation(animation.getAnimatedFraction())
            * (spinner.maxStrokeWidth - spinner.minStrokeWidth));
  }
}
