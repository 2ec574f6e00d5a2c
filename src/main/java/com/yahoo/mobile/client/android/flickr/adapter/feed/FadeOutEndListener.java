/*
 * Hides a view with GONE once its animation ends, so a faded-out container stops taking layout
 * space after its alpha reaches zero.
 */
package com.yahoo.mobile.client.android.flickr.adapter.feed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

final class FadeOutEndListener extends AnimatorListenerAdapter {
    private View view;

    FadeOutEndListener(RatingAdapter owner, View view) {
        this.view = view;
    }

    @Override
    public final void onAnimationEnd(Animator a) {
        view.setVisibility(View.GONE);
    }
}
