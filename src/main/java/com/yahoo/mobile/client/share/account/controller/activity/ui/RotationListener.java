/*
 * Copies the rotation animator's current angle into the spinner.
 */
package com.yahoo.mobile.client.share.account.controller.activity.ui;

import android.animation.ValueAnimator;

/**
 * Updates the spinner's body rotation
 */
final class RotationListener implements ValueAnimator.AnimatorUpdateListener {

  private SpinnerDrawable spinner;

  RotationListener(SpinnerDrawable spinner) {
    this.spinner = spinner;
  }

  @Override
  public void onAnimationUpdate(ValueAnimator animation) {
    // The value runs linearly from 0 to 360 degrees, and the next draw adds it to both arc start
    // angles.
    spinner.rotation = (Float) animation.getAnimatedValue();
  }
}
