package com.yahoo.widget;

import android.view.animation.Animation;
import android.view.animation.Transformation;

final class RefreshOffsetAnimation extends Animation {
    private FujiSwipeRefreshLayout layout;

    RefreshOffsetAnimation(FujiSwipeRefreshLayout swipeRefreshLayout) {
        this.layout = swipeRefreshLayout;
    }

    @Override
    public final void applyTransformation(float interpolatedTime, Transformation t) {
        boolean usingCustomStart = this.layout.usingCustomStart;
        // Unless a custom start is used, the target top is the final spinner offset less the size
        // of the original top, e.g. 64 - |-40| = 24.
        int targetTop = usingCustomStart ? this.layout.spinnerFinalOffset
                : this.layout.spinnerFinalOffset - Math.abs(this.layout.originalOffsetTop);
        // Subtracting the circle's current top turns the interpolated position into a relative
        // shift.
        int offset = this.layout.from + (int) ((targetTop - this.layout.from) * interpolatedTime) - this.layout.circleView.getTop();
        this.layout.setTargetOffsetTopAndBottom(offset, false);
        // The arrow shrinks from full size to zero as the circle travels.
        this.layout.progress.setArrowScale(1.0f - interpolatedTime);
    }
}
