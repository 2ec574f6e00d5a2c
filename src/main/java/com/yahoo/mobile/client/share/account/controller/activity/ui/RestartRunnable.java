package com.yahoo.mobile.client.share.account.controller.activity.ui;

final class RestartRunnable implements Runnable {
  private SpinnerDrawable spinner;

  RestartRunnable(SpinnerDrawable spinner) {
    this.spinner = spinner;
  }

  /**
   * The isStarted guard stops repeated start calls from restarting a running cycle. The current
   * offset is folded into both angles so the arcs resume in place.
   */
  @Override
  public void run() {
    // Prevent multiple start requests due to multiple calls to this method
    if(!spinner.sweepAnimator.isStarted()) {
      // start and/or restart after stop
      spinner.stopRequested = false;

      // add the previous offset to base angle and phase angle,
      // to keep the arcs at their current position
      spinner.baseAngle += spinner.arcOffset;
      spinner.phaseAngle += spinner.arcOffset;
      spinner.arcOffset = 0; // reset arc progression

      spinner.sweepAnimator.start();
      spinner.rotateAnimator.start();
    }
  }
}
