/*
 * Per-frame listener that moves an ArcMenu's rotation along a bounce curve from bounceStart by
 * bounceDistance, then re-lays out the menu.
 */
package com.yahoo.mobile.client.android.flickr.ui.widget;

import android.animation.ValueAnimator;

/**
 * Floating Action/Arc menu
 */
final class ArcMenuBounceUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    private ArcMenu menu;
    
    ArcMenuBounceUpdateListener(ArcMenu menu) {
        this.menu = menu;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        Float value = (Float) animation.getAnimatedValue();
        // The curve is scaled so that t is exactly 1 when the animated value is 1.5. Near 1.05 it
        // peaks at about 1.29, overshooting the target before settling.
        float t = (float) ((1 / Math.sin(2.25)) * Math.sin(value * 1.5));
        menu.rotation = menu.bounceStart + (menu.bounceDistance * t);
        // The device vibrates once the rotation has moved more than one itemAngle since the last
        // vibration.
        if (Math.abs(menu.lastVibrationRotation - menu.rotation) > menu.itemAngle) {
            menu.vibrator.vibrate(1);
            menu.lastVibrationRotation = menu.rotation;
        }
        menu.requestLayout();                
    }
}
