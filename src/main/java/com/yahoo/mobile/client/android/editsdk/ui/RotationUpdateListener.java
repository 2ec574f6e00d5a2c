/*
 * Applies an animated rotation value to an ArcMenu through wrapAngle, using angleStep times the
 * stored index as the range, then requests a layout so the children move.
 */
package com.yahoo.mobile.client.android.editsdk.ui;

import android.animation.ValueAnimator;

final class RotationUpdateListener implements ValueAnimator.AnimatorUpdateListener
{
    private ArcMenu menu;
    private int index;

    RotationUpdateListener(final ArcMenu menu, int index)
    {
        this.menu = menu;
        this.index = index;
    }

    @Override
    public final void onAnimationUpdate(final ValueAnimator animation)
    {
        Float value = (Float)animation.getAnimatedValue();
        menu.rotation = ArcMenu.wrapAngle(menu, value, menu.angleStep * index);
        menu.requestLayout();
    }
}
