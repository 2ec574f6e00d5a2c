/*
 * Per-frame listener that sets the avatar view's normal scale from the animated value and shrinks
 * its expanded scale as the animation runs.
 */
package com.yahoo.mobile.client.android.flickr.ui.widget;

import android.animation.ValueAnimator;

final class AvatarPullUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    private AvatarPullToRefreshProgressView view;
    AvatarPullUpdateListener(AvatarPullToRefreshProgressView view) {
        this.view = view;
    }
    
    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        Float value = (Float) animation.getAnimatedValue();
        view.normalScale = value;
        // Falls linearly with the fraction, from 1.1 at 0 to 1.1 - 0.8 = 0.3 at 1.
        view.expandedScale = 1.1f - (animation.getAnimatedFraction() * 0.8f);
        view.invalidate();                            
    }
}
