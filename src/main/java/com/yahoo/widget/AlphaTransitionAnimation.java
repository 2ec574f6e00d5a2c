/*
 * Fades the layout's progress drawable by linearly interpolating its alpha from a start value to
 * an end value on each animation frame.
 */
package com.yahoo.widget;

import android.view.animation.Animation;
import android.view.animation.Transformation;

final class AlphaTransitionAnimation extends Animation {
    private FujiSwipeRefreshLayout layout;
    private int fromAlpha;
    private int toAlpha;

    AlphaTransitionAnimation(FujiSwipeRefreshLayout swipeRefreshLayout, int startAlpha, int endAlpha) {
        this.layout = swipeRefreshLayout;
        this.fromAlpha = startAlpha;
        this.toAlpha = endAlpha;
    }

    @Override
    public final void applyTransformation(float interpolatedTime, Transformation t) {
        // For example, 76 to 255 at time 0.5 gives 76 + 89.5, which the cast truncates to 165.
        this.layout.progress.setAlpha((int) (this.fromAlpha + ((this.toAlpha - this.fromAlpha) * interpolatedTime)));
    }
}
