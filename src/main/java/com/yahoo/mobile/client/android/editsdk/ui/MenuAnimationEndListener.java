package com.yahoo.mobile.client.android.editsdk.ui;

import android.animation.Animator;

/**
 * Animation listener for menu views. Shows the children and finishes animating once an
 * animation has ended or was cancelled.
 *
 */
final class MenuAnimationEndListener implements Animator.AnimatorListener {

    private ArcMenu menu;

    MenuAnimationEndListener(ArcMenu menu) {
        this.menu = menu;
    }

    /**
     * This runs on end and on cancel alike, so the menu never stays stuck in the animating state
     * with hidden children.
     */
    private void finishMenuAnimation() {
        ArcMenu.showChildren(menu, true);
        ArcMenu.stopAnimating(menu, false);
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        finishMenuAnimation();
    }

    @Override
    public final void onAnimationStart(Animator animation) { }

    @Override
    public final void onAnimationCancel(Animator animation) {
        finishMenuAnimation();
    }

    @Override
    public final void onAnimationRepeat(Animator animation) { }
}
