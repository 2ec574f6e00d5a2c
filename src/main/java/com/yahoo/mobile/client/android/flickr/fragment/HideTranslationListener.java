/*
 * When the animation it listens to ends, sets the bottom bar's Y translation to the bar's own
 * height. This offsets the bar downward by exactly its height.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

final class HideTranslationListener extends AnimatorListenerAdapter {
    private ScrollListener owner;

    HideTranslationListener(ScrollListener listener) {
        this.owner = listener;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        this.owner.fragment.bottomBar.setTranslationY(this.owner.fragment.bottomBar.getHeight());
    }
}
