/*
 * Sets the avatar view's arcFirst flag once an animation's fraction reaches its midpoint; nothing
 * here clears it.
 */
package com.yahoo.mobile.client.android.flickr.ui.widget;

import android.animation.ValueAnimator;

final class AvatarHalfwayListener implements ValueAnimator.AnimatorUpdateListener {
    private AvatarPullToRefreshProgressView view;

    AvatarHalfwayListener(AvatarPullToRefreshProgressView view) {
        this.view = view;
    }
    
    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        // Checked on every frame. Each frame from 0.5 onward sets the flag again, which changes
        // nothing once it is true.
        if (animation.getAnimatedFraction() >= 0.5f) {
            view.arcFirst = true;
        }
    }
}
