/*
 * Per-frame listener that sets an ArcMenu's rotation from the animated value, clamped against the
 * angle of one item index, then re-lays out the menu.
 */
package com.yahoo.mobile.client.android.flickr.ui.widget;

import android.animation.ValueAnimator;

/**
 * Floating Action/Arc menu
 */
final class ArcMenuRotateListener implements ValueAnimator.AnimatorUpdateListener {
    private ArcMenu menu;
    private int index;
    
    ArcMenuRotateListener(ArcMenu menu, int index) {
        this.menu = menu;
        this.index = index;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        Float value = (Float) animation.getAnimatedValue();
        // Angle of the target item; for example, index 3 with a 30 degree itemAngle gives 90.
        double newHighlight = menu.itemAngle * index;
        menu.rotation = menu.clampRotation(value, newHighlight);
        menu.requestLayout();                
    }
}
