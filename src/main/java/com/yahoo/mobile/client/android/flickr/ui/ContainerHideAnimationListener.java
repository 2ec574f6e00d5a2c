/*
 * Runs when the progress view's exit animation ends, first resetting the progress bar's pull state
 * and then reporting the refresh as complete to the container; start and repeat events do nothing.
 */
package com.yahoo.mobile.client.android.flickr.ui;

import android.view.animation.Animation;

final class ContainerHideAnimationListener implements Animation.AnimationListener {
    private ProgressHideRunnable parent;

    ContainerHideAnimationListener(ProgressHideRunnable parent) {
        this.parent = parent;
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        parent.progressView.progressBar.resetPull();
        parent.container.onRefreshComplete();
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }
}
