/*
 * Animation that drives the layout's animation progress from 1 down to 0 as interpolated time runs
 * from 0 to 1; at time 0.25 it passes 0.75.
 */
package com.yahoo.widget;

import android.view.animation.Animation;
import android.view.animation.Transformation;

final class RefreshHideAnimation extends Animation {
    private FujiSwipeRefreshLayout layout;

    RefreshHideAnimation(FujiSwipeRefreshLayout swipeRefreshLayout) {
        this.layout = swipeRefreshLayout;
    }

    @Override
    public final void applyTransformation(float interpolatedTime, Transformation t) {
        this.layout.setAnimationProgress(1.0f - interpolatedTime);
    }
}
