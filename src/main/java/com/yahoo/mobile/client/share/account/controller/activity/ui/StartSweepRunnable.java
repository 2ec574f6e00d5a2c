/*
 * Restarts the spinner's sweep set; SweepEndListener posts it after each cycle unless a stop was
 * requested.
 */
package com.yahoo.mobile.client.share.account.controller.activity.ui;

/**
 * The perpetual sweep runnable
 */
final class StartSweepRunnable implements Runnable {
  private SpinnerDrawable spinner;

  StartSweepRunnable(SpinnerDrawable spinner) {
    this.spinner = spinner;
  }

  @Override
  public void run() {
    spinner.sweepAnimator.start();
  }
}
