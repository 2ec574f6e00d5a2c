/*
 * Runs on every frame of a ValueAnimator and clears the view's arcFirst flag once the animation
 * reaches its halfway point.
 */
package com.yahoo.mobile.client.android.flickr.ui.widget;

import android.animation.ValueAnimator;

final class HalfwayUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    private AvatarPullToRefreshProgressView view;


    HalfwayUpdateListener(AvatarPullToRefreshProgressView view) {
        this.view = view;
    }


    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        // The flag is only cleared here and never set back, so once a frame reports 0.52 it stays
        // false for the rest of the run.
        if (animation.getAnimatedFraction() >= 0.5f) {
            view.arcFirst = false;
        }
    }
}
