/*
 * A touch-listening view built only in code: its gesture detector, fed by a SliderGestureListener
 * that holds this view, sees each event first. An ACTION_UP the detector leaves unhandled clears
 * the sliding flag and tells the listener the touch was released. Both layout constructors throw,
 * so inflating this view from XML fails.
 */
package com.yahoo.mobile.client.share.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * A custom view that listens for touch events. Unlike the blocker, a slider does not consume the
 * events that neither it nor its gesture detector handle. This should not be created in xml layouts.
 */
class GlassSlider extends View {

    GlassListener listener;

    /**
     * Cleared in this class only in onTouchEvent on an unhandled ACTION_UP, the one place the
     * listener hears of a release.
     */
    boolean sliding;
    private GestureDetector gestureDetector;

    public GlassSlider(Context context, AttributeSet attrs, int defStyle) {
        super(context);
        throw new UnsupportedOperationException("Unsupported constructor: this view is not meant to be declared in "
                        + "a layout file and is for internal use only");
    }

    public GlassSlider(Context context, AttributeSet attrs) {
        super(context);
        throw new UnsupportedOperationException("Unsupported constructor: this view is not meant to be declared in "
                        + "a layout file and is for internal use only");
    }

    GlassSlider(Context context, GlassListener listener) {
        super(context);
        this.listener = listener;
        // The detector must exist before any touch arrives, because onTouchEvent calls it without
        // a null check.
        initGestureDetector();
    }

    private void initGestureDetector() {
        SliderGestureListener gestureListener = new SliderGestureListener(this);
        gestureDetector = new GestureDetector(getContext().getApplicationContext(), gestureListener);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean handled = true;

        if (!gestureDetector.onTouchEvent(ev)) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_UP:
                    if (sliding) {
                        sliding = false;
                        listener.onTouchReleased();
                    }
                    break;
                default:
                    // Returning false for any other unhandled action leaves the event unconsumed,
                    // unlike the blocker.
                    handled = false;
                    break;
            }
        }

        return handled;
    }
}
