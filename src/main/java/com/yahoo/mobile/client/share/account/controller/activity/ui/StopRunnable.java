/*
 * Stops the spinner. The flag is set first so that the end listener restores the stroke instead of
 * reposting the sweep.
 */
package com.yahoo.mobile.client.share.account.controller.activity.ui;

final class StopRunnable implements Runnable {
  private SpinnerDrawable spinner;

  StopRunnable(SpinnerDrawable spinner) {
    this.spinner = spinner;
  }

  @Override
  public void run() {
    spinner.stopRequested = true;
    spinner.sweepAnimator.end();
    spinner.rotateAnimator.end();
  }
}
