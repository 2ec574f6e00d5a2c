/*
 * When the animation it listens to ends, resets the bottom bar's Y translation to zero, its
 * laid-out position. It is the counterpart of HideTranslationListener.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

final class ResetTranslationListener extends AnimatorListenerAdapter {
    private ScrollListener owner;

    ResetTranslationListener(ScrollListener listener) {
        this.owner = listener;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        this.owner.fragment.bottomBar.setTranslationY(0);
    }
}
