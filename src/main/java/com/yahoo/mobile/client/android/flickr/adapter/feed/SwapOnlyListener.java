/*
 * Click handler that cross-fades from one view to another over 500 ms whether or not the owning
 * card has a callback, and reports nothing. FadeOutEndListener sets the outgoing view GONE when
 * its fade ends.
 */
package com.yahoo.mobile.client.android.flickr.adapter.feed;

import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

final class SwapOnlyListener implements View.OnClickListener {
    private View one;
    private View two;
    private RatingAdapter owner;

    SwapOnlyListener(RatingAdapter owner, View one, View two) {
        this.owner = owner;
        this.one = one;
        this.two = two;
    }

    @Override
    public final void onClick(View v) {
        two.setAlpha(0.0f);
        two.setVisibility(View.VISIBLE);
        // A null listener replaces any that an earlier fade-out left on this view's animator,
        // which would otherwise hide the view again.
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
    }
}
