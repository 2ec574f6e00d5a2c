/*
 * Finishes an ArcMenu close animation. On end or on cancel it hides the menu, makes its children
 * visible again, restores the stored rotation angle and clears the menu's animating state.
 */
package com.yahoo.mobile.client.android.editsdk.ui;

import android.animation.Animator;
import android.view.View;

final class CloseAnimationListener implements Animator.AnimatorListener
{
    private ArcMenu menu;
    private double angle;

    CloseAnimationListener(final ArcMenu menu, double angle)
    {
        this.menu = menu;
        this.angle = angle;
    }

    /**
     * Android calls onAnimationEnd after onAnimationCancel, so a cancelled close runs these steps
     * twice, and each step must be safe to repeat.
     */
    private void onCloseFinished()
    {
        menu.setVisibility(View.GONE);
        ArcMenu.showChildren(menu, true);
        menu.rotation = angle;
        ArcMenu.stopAnimating(menu, false);
    }

    @Override
    public final void onAnimationStart(final Animator animation)
    {
    }

    @Override
    public final void onAnimationEnd(final Animator animation)
    {
        onCloseFinished();
    }

    @Override
    public final void onAnimationCancel(final Animator animation)
    {
        onCloseFinished();
    }

    @Override
    public final void onAnimationRepeat(final Animator animation)
    {
    }
}
