/*
 * Receiver for the gestures GestureHandler forwards, one method each; the boolean results go back
 * to the detectors as their handled flags.
 */
package com.yahoo.mobile.client.android.flickr.ui.photo.gesture;

import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/** Gestures a GestureHandler reports to its view. */
public interface GestureCallbacks {
    boolean onScale(ScaleGestureDetector detector);

    boolean onDoubleTap(MotionEvent e);

    boolean onSingleTap(MotionEvent e);

    boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY);

    boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);
}
