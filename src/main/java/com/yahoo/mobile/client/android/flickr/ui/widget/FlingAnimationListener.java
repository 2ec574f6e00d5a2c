/*
 * Listener on the fling animator that MenuGestureListener.onFling starts.
 */
package com.yahoo.mobile.client.android.flickr.ui.widget;

import android.animation.Animator;

/**
 * Marks an {@link ArcMenu} as flinging while its fling runs; at the end the menu snaps to the
 * nearest item, which selects it.
 */
final class FlingAnimationListener implements Animator.AnimatorListener {
    private final ArcMenu menu;

    FlingAnimationListener(ArcMenu menu) {
        this.menu = menu;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        // While flinging is true, MenuTouchListener skips its own snap when the finger lifts.
        menu.flinging = true;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        menu.flinging = false;
        // The snap runs on both end and cancel, so an interrupted fling still ends on an item.
        menu.snapToNearestItem();
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        menu.flinging = false;
        menu.snapToNearestItem();
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
