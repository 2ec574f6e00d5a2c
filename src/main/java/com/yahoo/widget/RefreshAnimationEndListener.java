/*
 * Settles the refresh layout when one of its animations ends. If a refresh is in progress, it
 * makes the spinner fully opaque, starts it, calls the refresh listener when notification is
 * enabled and one is set, and records the circle's top. Otherwise it resets the layout.
 */
package com.yahoo.widget;

import android.annotation.SuppressLint;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.animation.Animation;

final class RefreshAnimationEndListener implements Animation.AnimationListener {
    private FujiSwipeRefreshLayout layout;

    RefreshAnimationEndListener(FujiSwipeRefreshLayout swipeRefreshLayout) {
        this.layout = swipeRefreshLayout;
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }

    @SuppressLint({"NewApi"})
    @Override
    public final void onAnimationEnd(Animation animation) {
        if (this.layout.refreshing) {
            this.layout.progress.setAlpha(255);
            this.layout.progress.start();
            if (this.layout.notifyListener) {
                SwipeRefreshLayout.OnRefreshListener listener = this.layout.listener;
                if (listener != null) {
                    listener.onRefresh();
                }
            }
            // Stores where the circle ended up as the current offset, so later offset changes are
            // measured from that position.
            this.layout.currentTargetOffsetTop = this.layout.circleView.getTop();
            return;
        }
        this.layout.reset();
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }
}
