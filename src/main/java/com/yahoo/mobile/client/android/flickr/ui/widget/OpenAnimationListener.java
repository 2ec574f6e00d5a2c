/*
 * Listener on the ArcMenu open animator; end and cancel run the same finishing step.
 */
package com.yahoo.mobile.client.android.flickr.ui.widget;

import android.animation.Animator;

/**
 * The opening of an {@link ArcMenu} ended: the menu is idle again and its state listener hears
 * of it.
 */
final class OpenAnimationListener implements Animator.AnimatorListener {
    private final ArcMenu menu;

    OpenAnimationListener(ArcMenu menu) {
        this.menu = menu;
    }

    private void onOpenFinished() {
        // Clearing animating lets MenuTouchListener pass touches to the gesture detector again.
        menu.animating = false;
        // A new layout places the items by the current rotation now that the animation has
        // finished.
        menu.requestLayout();
        // The state listener is optional and is told only after the menu is idle.
        if (menu.menuStateListener != null) {
            menu.menuStateListener.onAction();
        }
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        onOpenFinished();
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        onOpenFinished();
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
