/*
 * Animation listener that, once its animation ends, starts the layout's scale-down animation with
 * a null listener. Its start and repeat callbacks do nothing.
 */
package com.yahoo.widget;

import android.view.animation.Animation;

final class RefreshResetListener implements Animation.AnimationListener {
    private FujiSwipeRefreshLayout layout;

    RefreshResetListener(FujiSwipeRefreshLayout swipeRefreshLayout) {
        this.layout = swipeRefreshLayout;
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        boolean scale = this.layout.scale;
        this.layout.startScaleDownAnimation(null);
    }
}
