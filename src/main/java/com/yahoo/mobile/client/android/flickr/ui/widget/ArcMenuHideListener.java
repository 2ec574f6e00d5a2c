/*
 * Listener for hiding an ArcMenu. When the animation ends or is cancelled, it sets the menu GONE,
 * marks it idle and closed, and sets its rotation to the target angle given at construction.
 */
package com.yahoo.mobile.client.android.flickr.ui.widget;

import android.animation.Animator;
import android.view.View;

final class ArcMenuHideListener implements Animator.AnimatorListener {
    private ArcMenu menu;
    private double targetAngle;
    
    ArcMenuHideListener(ArcMenu menu, double targetAngle) {
        this.menu = menu;
        this.targetAngle = targetAngle;
    }

    @Override
    public final void onAnimationStart(Animator animation) {
    }

    /**
     * Setting rotation here means the menu holds targetAngle even when the animation is cancelled
     * part way through.
     */
    private void onAnimationFinished() {
        menu.setVisibility(View.GONE);
        menu.setIdle(true);
        menu.rotation = targetAngle;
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
