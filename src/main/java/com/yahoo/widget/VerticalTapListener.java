/*
 * Single-tap listener for the vertical swipe layout that never consumes a tap: onSingleTapUp
 * returns false whether or not the layout is open.
 */
package com.yahoo.widget;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class VerticalTapListener extends GestureDetector.SimpleOnGestureListener {
    private VerticalSwipeLayout layout;

    VerticalTapListener(VerticalSwipeLayout verticalSwipeLayout) {
        this.layout = verticalSwipeLayout;
    }

    @Override
    public final boolean onSingleTapUp(MotionEvent e) {
        if (this.layout.isOpen()) {
            e.getY();
            this.layout.content.getBottom();
        }
        return false;
    }
}
