/*
 * Copies each animated value into the avatar view's sweepAngle and invalidates the view, so it is
 * redrawn on every frame of the animation.
 */
package com.yahoo.mobile.client.android.flickr.ui.widget;

import android.animation.ValueAnimator;

final class AvatarProgressUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    private AvatarPullToRefreshProgressView view;
    AvatarProgressUpdateListener(AvatarPullToRefreshProgressView view) {
        this.view = view;
    }
    
    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        Float value = (Float) animation.getAnimatedValue();
        view.sweepAngle = value;
        view.invalidate();
    }
}
