/*
 * On each animation frame, copies the animator's current value into the view's horizontal offset
 * shiftX and redraws.
 */
package com.yahoo.mobile.client.android.flickr.ui.widget;

import android.animation.ValueAnimator;

final class RefreshOffsetUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    private AvatarPullToRefreshProgressView view;


    RefreshOffsetUpdateListener(AvatarPullToRefreshProgressView view) {
        this.view = view;
    }


    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        // The cast to Integer requires an animator built from int values; a float animator would
        // throw ClassCastException here.
        view.shiftX = (Integer) valueAnimator.getAnimatedValue();
        view.invalidate();
    }
}
