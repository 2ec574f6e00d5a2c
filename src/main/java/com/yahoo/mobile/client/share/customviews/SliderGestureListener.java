/*
 * Gesture detector callback that sets the slider's sliding field on a scroll; nothing here clears
 * it again. Returning true marks the scroll as handled.
 */
package com.yahoo.mobile.client.share.customviews;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Marks the slider as sliding once the finger drags; the slider reports the release.
 */
final class SliderGestureListener extends GestureDetector.SimpleOnGestureListener {

    private final GlassSlider slider;

    SliderGestureListener(GlassSlider slider) {
        this.slider = slider;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        slider.sliding = true;
        return true;
    }
}
