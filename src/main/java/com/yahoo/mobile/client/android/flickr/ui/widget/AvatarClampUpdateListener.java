/*
 * Per-frame listener that sets the avatar view's normal scale from the animated value, caps its
 * expanded scale at 0.7, and redraws it.
 */
package com.yahoo.mobile.client.android.flickr.ui.widget;

import android.animation.ValueAnimator;

final class AvatarClampUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    private AvatarPullToRefreshProgressView view;
    AvatarClampUpdateListener(AvatarPullToRefreshProgressView view) {
        this.view = view;
    }
    
    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        Float value = (Float) animation.getAnimatedValue();
        view.normalScale = value;
        // For example, 0.9 gives an expandedScale of 0.7, while 0.5 gives 0.5.
        view.expandedScale = Math.min(0.7f, view.normalScale);
        view.invalidate();
    }
}
