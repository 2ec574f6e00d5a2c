/*
 * Copies each animated rotation into the menu and lays it out again, as long as the menu still has
 * the child count the animation started with.
 */
package com.yahoo.mobile.client.android.flickr.ui.widget;

import android.animation.ValueAnimator;

/**
 * Each frame of an {@link ArcMenu} rotation: the menu takes the animated rotation and lays its
 * items out again.
 */
final class AnimationTickListener implements ValueAnimator.AnimatorUpdateListener {
    private final ArcMenu menu;
    /**
     * The menu's child count when the animation was set up.
     */
    private final int childCount;

    AnimationTickListener(ArcMenu menu, int childCount) {
        this.menu = menu;
        this.childCount = childCount;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // a change of the items meanwhile ends the animation where it is
        if (menu.getChildCount() != childCount) {
            animation.cancel();
            return;
        }
        // The animator must give Float values, or this cast fails.
        menu.rotation = (Float) animation.getAnimatedValue();
        menu.requestLayout();
    }
}
