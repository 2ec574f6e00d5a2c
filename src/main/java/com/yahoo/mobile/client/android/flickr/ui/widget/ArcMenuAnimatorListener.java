/*
 * Listener that puts an ArcMenu back into its idle, closed state when an animation ends or is
 * cancelled, and ignores start and repeat events.
 */
package com.yahoo.mobile.client.android.flickr.ui.widget;

import android.animation.Animator;

/**
 * Floating Action/Arc menu
 */
final class ArcMenuAnimatorListener implements Animator.AnimatorListener {
    private ArcMenu menu;
    
    ArcMenuAnimatorListener(ArcMenu menu) {
        this.menu = menu;
    }

    @Override
    public final void onAnimationStart(Animator animation) {
    }

    /**
     * End and cancel both run this, so a cancelled animation leaves the menu in the same idle,
     * closed state as a finished one.
     */
    private void onAnimationFinished() {
        menu.setIdle(true);
        menu.setOpen(false);
    }
    
    @Override
    public final void onAnimationEnd(Animator animation) {
        onAnimationFinished();
    }

    @Override
    public final void onAnimationCancel(Animator animation) {
        onAnimationFinished();
    }

    @Override
    public final void onAnimationRepeat(Animator animation) {
    }
}
