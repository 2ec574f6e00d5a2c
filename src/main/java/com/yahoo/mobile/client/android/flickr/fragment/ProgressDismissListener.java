/*
 * Finishes the progress dialog's fade-out. When the animation ends it dismisses the dialog,
 * allowing state loss, and clears its poller.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

final class ProgressDismissListener extends AnimatorListenerAdapter {

    private ProgressDialogFragment progressFragment;

    ProgressDismissListener(final ProgressDialogFragment progressFragment) {
        this.progressFragment = progressFragment;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        // Does nothing if the fragment no longer holds a fade-out animator.
        if (progressFragment.fadeOutAnimator == null) {
            return;
        }
        progressFragment.dismissAllowingStateLoss();
        progressFragment.setPoller(null);
    }
}
