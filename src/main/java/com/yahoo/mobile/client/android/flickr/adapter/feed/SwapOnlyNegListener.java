/*
 * Click handler that cross-fades from one view to another over 500 ms, with no callback check and
 * no report. The outgoing view ends GONE through FadeOutEndListener.
 */
package com.yahoo.mobile.client.android.flickr.adapter.feed;

import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

final class SwapOnlyNegListener implements View.OnClickListener {
    private View one;
    private View two;
    private RatingAdapter owner;

    SwapOnlyNegListener(RatingAdapter owner, View one, View two) {
        this.owner = owner;
        this.one = one;
        this.two = two;
    }

    @Override
    public final void onClick(View v) {
        two.setAlpha(0.0f);
        two.setVisibility(View.VISIBLE);
        // A null listener keeps an earlier fade-out's listener on this animator from hiding the
        // incoming view.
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
