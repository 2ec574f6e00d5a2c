/*
 * Brackets an ArcMenu fling. tapPending stays true while the fling runs, and when it ends or is
 * cancelled the menu snaps to its nearest item before the flag is cleared.
 */
package com.yahoo.mobile.client.android.editsdk.ui;

import android.animation.Animator;

final class FlingEndListener implements Animator.AnimatorListener
{
    private ArcMenu menu;

    FlingEndListener(ArcMenu menu)
    {
        this.menu = menu;
    }

    @Override
    public final void onAnimationEnd(final Animator animation)
    {
        ArcMenu.snapToNearestItem(menu);

        menu.tapPending = false;
    }

    @Override
    public final void onAnimationStart(final Animator animation)
    {
        // While this flag is set, MenuTouchListener skips its own snap on finger-up, so the snap
        // does not cut the fling short.
        menu.tapPending = true;
    }

    @Override
    public final void onAnimationCancel(final Animator animator)
    {
        ArcMenu.snapToNearestItem(menu);

        menu.tapPending = false;
    }

    @Override
    public final void onAnimationRepeat(final Animator animation)
    {
    }
}
