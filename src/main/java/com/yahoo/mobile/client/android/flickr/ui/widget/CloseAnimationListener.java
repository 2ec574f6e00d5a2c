/*
 * Attached to the close animator of an ArcMenu. End and cancel both run onCloseFinished, so an
 * interrupted close still leaves the menu hidden and no longer animating.
 */
package com.yahoo.mobile.client.android.flickr.ui.widget;

import android.animation.Animator;
import android.view.View;

/**
 * The closing of an {@link ArcMenu} ended: the menu hides and takes back the rotation it had
 * before closing, so it opens again where it was.
 */
final class CloseAnimationListener implements Animator.AnimatorListener {
    private final ArcMenu menu;
    private final double finalRotation;

    CloseAnimationListener(ArcMenu menu, double finalRotation) {
        this.menu = menu;
        this.finalRotation = finalRotation;
    }

    private void onCloseFinished() {
        menu.setVisibility(View.GONE);
        // The stored rotation overwrites whatever value the close animation left in rotation.
        menu.rotation = finalRotation;
        // Clearing animating lets MenuTouchListener pass touches to the gesture detector again.
        menu.animating = false;
        // The state listener is optional; it hears of the close only after the menu is hidden.
        if (menu.menuStateListener != null) {
            menu.menuStateListener.onAction();
        }
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        onCloseFinished();
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        onCloseFinished();
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
