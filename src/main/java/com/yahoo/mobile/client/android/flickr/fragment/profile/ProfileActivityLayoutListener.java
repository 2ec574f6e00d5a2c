/*
 * Cross-fades two views once their layout has run: the shown view fades in, the hidden one fades
 * out, and a runnable on the fragment's main handler then finishes the swap. The three fields are
 * shared with ProfileActivityFadeRunnable, which reads them.
 */
package com.yahoo.mobile.client.android.flickr.fragment.profile;

import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

final class ProfileActivityLayoutListener
        implements ViewTreeObserver.OnGlobalLayoutListener {
    final ProfileActivityFragment fragment;
    final View showView;
    final View hideView;

    ProfileActivityLayoutListener(
            ProfileActivityFragment fragment, View showView, View hideView) {
        this.fragment = fragment;
        this.showView = showView;
        this.hideView = hideView;
    }

    @Override
    public final void onGlobalLayout() {
        // Cross-fade the two views once laid out.
        showView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        // Both fades last 500 ms, which matches the delay of the cleanup posted below.
        showView.animate().alpha(1f).setDuration(500L).setInterpolator(new AccelerateInterpolator()).start();
        hideView.animate().alpha(0f).setDuration(500L).setInterpolator(new DecelerateInterpolator()).start();
        // Posted on the fragment's main handler so that the hidden view leaves the layout and the
        // shown view's alpha is set to 1 once the animations should be over.
        fragment.mainHandler.postDelayed(new ProfileActivityFadeRunnable(this), 500L);
    }
}
