/*
 * Wraps a ScaleGestureDetector and a GestureDetector for one view and passes each recognised
 * gesture to a GestureCallbacks. Every touch event goes to the scale detector first; the other
 * detector sees it only when no pinch is in progress after that. Single taps are reported only
 * once confirmed, so a double tap yields onDoubleTap alone and no single tap.
 */
package com.yahoo.mobile.client.android.flickr.ui.photo.gesture;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * Reads pinches, taps, scrolls and flings from the touch events of a view. While a pinch is in
 * progress the other gestures are not looked for.
 */
public class GestureHandler {
    private final GestureCallbacks callbacks;
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;

    public GestureHandler(Context context, GestureCallbacks callbacks) {
        this.callbacks = callbacks;
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                return GestureHandler.this.callbacks.onScale(detector);
            }
        });
        // With a null handler, GestureDetector posts its timing messages on the looper of the
        // thread that builds it.
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                return GestureHandler.this.callbacks.onDoubleTap(e);
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return GestureHandler.this.callbacks.onSingleTap(e);
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                return GestureHandler.this.callbacks.onScroll(e1, e2, distanceX, distanceY);
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                return GestureHandler.this.callbacks.onFling(e1, e2, velocityX, velocityY);
            }
        }, null, true);
    }

    public boolean onTouchEvent(MotionEvent ev) {
        boolean handled = scaleDetector.onTouchEvent(ev);
        if (!scaleDetector.isInProgress()) {
            // When the gesture detector runs, its result replaces the scale detector's, so during
            // a pinch the return is the scale detector's result alone.
            handled = gestureDetector.onTouchEvent(ev);
        }
        return handled;
    }

    public boolean isInProgress() {
        return scaleDetector.isInProgress();
    }
}
