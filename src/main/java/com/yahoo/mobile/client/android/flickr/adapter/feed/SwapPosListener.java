/*
 * Click handler that acts only when the owning card has a callback. It starts a 500 ms cross-fade
 * from one view to another and reports onLoadStarted right away, not when the fade ends.
 * FadeOutEndListener sets the outgoing view GONE once it is transparent.
 */
package com.yahoo.mobile.client.android.flickr.adapter.feed;

import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

final class SwapPosListener implements View.OnClickListener {
    private View one;
    private View two;
    private RatingAdapter owner;

    SwapPosListener(RatingAdapter owner, View one, View two) {
        this.owner = owner;
        this.one = one;
        this.two = two;
    }

    @Override
    public final void onClick(View v) {
        if (owner.callback != null) {
            two.setAlpha(0.0f);
            two.setVisibility(View.VISIBLE);
            // Clearing the listener stops one left on this view's animator by an earlier fade-out
            // from hiding it at the end.
            two.animate().
                    alpha(1.0f).
                    setDuration(500).
                    setInterpolator(new AccelerateDecelerateInterpolator()).
                    setListener(null);
            one.animate().
                    alpha(0.0f).
                    setDuration(500).
                    setInterpolator(new AccelerateDecelerateInterpolator()).
                    setListener(new FadeOutEndListener(owner, one));
            owner.callback.onLoadStarted();
        }
    }
}
