/*
 * Update listener on the ArcMenu fling animator; it reads the menu's animStartRotation and
 * snapDelta, so both must be set before the animator starts.
 */
package com.yahoo.mobile.client.android.flickr.ui.widget;

import android.animation.ValueAnimator;

/**
 * Each frame of an {@link ArcMenu} fling: the rotation eases out from where the fling began
 * towards the item the fling ends on.
 */
final class FlingUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    private final ArcMenu menu;

    FlingUpdateListener(ArcMenu menu) {
        this.menu = menu;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float value = (Float) animation.getAnimatedValue();
        // the animated value runs from 0 to 1.5; sin(value * 1.5) / sin(2.25) reaches 1 at its end
        double factor = Math.sin(value * 1.5) / Math.sin(2.25);
        // The factor peaks at 1 / 0.778 ≈ 1.29 when value is about 1.05 and returns to 1 at 1.5,
        // so the rotation passes the target and settles exactly on animStartRotation + snapDelta.
        menu.rotation = menu.animStartRotation + menu.snapDelta * factor;
        // requestLayout makes the menu place its items again for the new rotation.
        menu.requestLayout();
    }
}
