/*
 * Drives the view's state around one refresh animation: at start it marks the view scaled and
 * zeroes sweepAngle, and at end it clears scaled, sets expandedScale to 1.1, requests a redraw and
 * then runs the optional finish callback.
 */
package com.yahoo.mobile.client.android.flickr.ui.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

final class RefreshAnimationEndListener extends AnimatorListenerAdapter {
    private AvatarPullToRefreshProgressView view;
    private AnimationFinishCallback finishCallback;


    RefreshAnimationEndListener(AvatarPullToRefreshProgressView view, AnimationFinishCallback finishCallback) {
        this.view = view;
        this.finishCallback = finishCallback;
    }


    @Override
    public final void onAnimationStart(Animator animation) {
        view.scaled = true;
        // Starting from a zero sweep means each run begins with an empty arc.
        view.sweepAngle = 0f;
    }


    @Override
    public final void onAnimationEnd(Animator animation) {
        // The view is reset and invalidated before the callback runs, so the callback sees the
        // finished state.
        view.scaled = false;
        view.expandedScale = 1.1f;
        view.invalidate();


        if (finishCallback != null) {
            finishCallback.onFinished();
        }
    }
}
