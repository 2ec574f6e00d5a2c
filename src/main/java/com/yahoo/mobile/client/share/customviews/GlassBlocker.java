package com.yahoo.mobile.client.share.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * A custom view that consumes all touch events. When gestures are enabled, a touch-up with a
 * pending tap that the gesture detector did not handle is passed to the listener. This should not
 * be created in xml layouts.
 */
class GlassBlocker extends View {

    GlassListener listener;

    /**
     * Set outside this class by the gesture listener; cleared here when the release is reported.
     */
    boolean tapPending;
    boolean gestureEnabled;
    private GestureDetector gestureDetector;


    public GlassBlocker(Context context, AttributeSet attrs, int defStyle) {
        // The super call must still come first even though construction always fails.
        super(context);
        throw new UnsupportedOperationException(
                "Unsupported constructor: this view is not meant to be declared in "
                + "a layout file and is for internal use only");
    }

    public GlassBlocker(Context context, AttributeSet attrs) {
        super(context);
        throw new UnsupportedOperationException(
                "Unsupported constructor: this view is not meant to be declared in "
                        + "a layout file and is for internal use only");
    }

    /**
     * The only usable constructor; without gestures, touches are swallowed and nothing is
     * reported.
     */
    GlassBlocker(Context context, GlassListener listener, boolean gestureEnabled) {
        super(context);
        this.listener = listener;
        this.gestureEnabled = gestureEnabled;
        if (gestureEnabled) {
            initGestureDetector();
        }
    }

    private void initGestureDetector() {
        BlockerGestureListener gestureListener = new BlockerGestureListener(this);
        // Uses the application context so the detector does not hold the view's context.
        gestureDetector = new GestureDetector(getContext().getApplicationContext(), gestureListener);        
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        /* We block all events by default! */
        if (gestureEnabled) {
            // send all events to the gesture detector first
            boolean handled = gestureDetector.onTouchEvent(ev);

            // handle single-taps
            if (!handled) {
                // Only ACTION_UP matters here; a pending tap is reported once and then cleared.
                switch (ev.getAction()) {
                    case MotionEvent.ACTION_UP:
                        if (tapPending) {
                            tapPending = false;
                            listener.onTouchReleased();
                        }
                        break;
                }
            }
        }
        // Always true, so touches never reach views underneath, whether or not gestures are
        // enabled.
        return true;
    }
}
