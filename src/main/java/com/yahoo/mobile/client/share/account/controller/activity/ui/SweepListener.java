/*
 * Copies the spin animator's value, 0 to 160 degrees, into the spinner's arc offset.
 */
package com.yahoo.mobile.client.share.account.controller.activity.ui;

import android.animation.ValueAnimator;

/**
 * Updates the arc offset of the sweep
 */
final class SweepListener implements ValueAnimator.AnimatorUpdateListener {

  private SpinnerDrawable spinner;

  SweepListener(SpinnerDrawable spinner) {
    this.spinner = spinner;
  }

  @Override
  public void onAnimationUpdate(ValueAnimator animation) {
    // The draw method adds this offset to both arcs, and SweepEndListener folds it into their base
    // angles when a cycle ends.
    spinner.arcOffset = (Float) animation.getAnimatedValue();
  }
}
