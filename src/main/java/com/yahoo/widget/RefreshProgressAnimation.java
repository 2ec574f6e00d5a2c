/*
 * Animation that passes each frame's interpolated time, from 0 to 1, to the layout's moveToStart,
 * which does all of the per-frame work.
 */
package com.yahoo.widget;

import android.view.animation.Animation;
import android.view.animation.Transformation;

final class RefreshProgressAnimation extends Animation {
    private FujiSwipeRefreshLayout layout;

    RefreshProgressAnimation(FujiSwipeRefreshLayout swipeRefreshLayout) {
        this.layout = swipeRefreshLayout;
    }

    @Override
    public final void applyTransformation(float interpolatedTime, Transformation t) {
        this.layout.moveToStart(interpolatedTime);
    }
}
