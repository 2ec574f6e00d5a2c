/*
 * Detects a fling for ObservableScrollView and stores its vertical velocity in the view's scrollY
 * field.
 */
package com.yahoo.mobile.client.android.flickr.ui.photo;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Catches a quick vertical fling: its speed is kept in the view's scrollY, whose sign picks where
 * the view jumps (down to the top, up to the comments).
 */
class ScrollGestureListener extends GestureDetector.SimpleOnGestureListener {
    private static final float MIN_FLING_VELOCITY = 1000f;
    private final ObservableScrollView view;

    ScrollGestureListener(ObservableScrollView view) {
        this.view = view;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Only a mostly vertical, fast fling counts: velocityY 1500 with velocityX 200 is stored,
        // while velocityY 800, or 1500 beside a sideways 2000, returns false.
        if (Math.abs(velocityY) > Math.abs(velocityX) && Math.abs(velocityY) > MIN_FLING_VELOCITY) {
            view.scrollY = velocityY;
            return true;
        }
        return false;
    }
}
