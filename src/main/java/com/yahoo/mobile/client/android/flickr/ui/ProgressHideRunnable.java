/*
 * When run, animates the progress view out; at the animation's end, its listener resets the pull
 * and tells the container the refresh is complete.
 */
package com.yahoo.mobile.client.android.flickr.ui;

final class ProgressHideRunnable implements Runnable {
    final PullToRefreshProgressView progressView;
    /**
     * Package-private so ContainerHideAnimationListener can reach both views through this
     * runnable.
     */
    final PullToRefreshContainer container;

    ProgressHideRunnable(PullToRefreshProgressView progressView, PullToRefreshContainer container) {
        this.progressView = progressView;
        this.container = container;
    }

    @Override
    public final void run() {
        progressView.animateOut(new ContainerHideAnimationListener(this));
    }
}
