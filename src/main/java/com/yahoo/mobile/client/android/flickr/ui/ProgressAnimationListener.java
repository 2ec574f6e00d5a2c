/*
 * Wraps an optional animation listener for the progress view. Each event is forwarded to that
 * listener first. When the animation ends, the progress view also clears its animation and becomes
 * INVISIBLE.
 */
package com.yahoo.mobile.client.android.flickr.ui;

import android.view.View;
import android.view.animation.Animation;

final class ProgressAnimationListener implements Animation.AnimationListener {
    private PullToRefreshProgressView progressView;
    private Animation.AnimationListener wrappedListener;

    ProgressAnimationListener(PullToRefreshProgressView container, Animation.AnimationListener wrappedListener) {
        progressView = container;
        this.wrappedListener = wrappedListener;
    }

    @Override
    public final void onAnimationStart(Animation animation) {
        if (wrappedListener != null) {
            wrappedListener.onAnimationStart(animation);
        }
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        // The wrapped listener runs before the view is hidden, so at that point it still sees the
        // view visible.
        if (wrappedListener != null) {
            wrappedListener.onAnimationEnd(animation);
        }

        // Hide the progress view once the animation is done.
        progressView.clearAnimation();
        // INVISIBLE rather than GONE keeps the view's layout space.
        progressView.setVisibility(View.INVISIBLE);
        progressView.clearAnimation();
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
        if (wrappedListener != null) {
            wrappedListener.onAnimationRepeat(animation);
        }
    }
}
