package com.yahoo.mobile.client.share.account.controller.activity.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Continues the sweep loop unless a stop has been requested.
 */
final class SweepEndListener extends AnimatorListenerAdapter {

  private SpinnerDrawable spinner;
  SweepEndListener(SpinnerDrawable spinner) {
    super();
    this.spinner = spinner;
  }

  @Override
  public void onAnimationEnd(final Animator animation) {
    // indicate where the previous sweep animation set ended for the subsequent 'begin' animation
    spinner.baseAngle += 160;
    // The 160 degrees the arcs travelled are folded into their base angles, and the offset is
    // reset so the next cycle starts where this one ended.
    spinner.phaseAngle += 160;
    spinner.arcOffset = 0;

    // The next cycle is posted rather than started inside this end callback. A stop leaves the
    // stroke at its minimum width.
    if(!spinner.stopRequested) {
      spinner.handler.post(spinner.repeatRunnable);
    }
    else {
      // restore stroke width to min
      spinner.paint.setStrokeWidth(spinner.minStrokeWidth);
    }
  }
}
