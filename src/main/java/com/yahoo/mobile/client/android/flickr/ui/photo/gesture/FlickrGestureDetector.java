/*
 * Combines a platform pinch detector and a platform gesture detector, and passes their pinch,
 * double tap, scroll and fling callbacks to a single FlickrGestureListener. Each touch event goes
 * to the scale detector first. The gesture detector sees the event only when no pinch is in
 * progress, and scroll and fling callbacks are also dropped during a pinch. The listener's own
 * return values are discarded, and the inner callbacks return the platform defaults instead.
 */
package com.yahoo.mobile.client.android.flickr.ui.photo.gesture;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

public class FlickrGestureDetector {
    public interface FlickrGestureListener {
        boolean onScale(ScaleGestureDetector detector);

        boolean onDoubleTap(MotionEvent e);

        boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY);

        boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);
    }

    protected FlickrGestureListener mListener;
    protected GestureListener mGestureListener;
    protected ScaleListener mScaleListener;
    protected ScaleGestureDetector mScaleDetector;
    protected GestureDetector mGestureDetector;

    public FlickrGestureDetector(Context ctx, FlickrGestureListener listener) {
        mListener = listener;
        mGestureListener = new GestureListener();
        mScaleListener = new ScaleListener();
        mScaleDetector = new ScaleGestureDetector(ctx, mScaleListener);
        // The true flag tells the detector to ignore multitouch events, which leaves two-finger
        // input to the scale detector.
        mGestureDetector = new GestureDetector(ctx, mGestureListener, null, true);

    }

    public boolean onTouchEvent(MotionEvent e) {
        boolean processed = mScaleDetector.onTouchEvent(e);

        // While a pinch is in progress the gesture detector is skipped, so the returned value
        // comes from the scale detector alone.
        if (!mScaleDetector.isInProgress()) {
            processed = mGestureDetector.onTouchEvent(e);
        }

        return processed;
    }

    public boolean isScaleInProgress() {
        return mScaleDetector.isInProgress();
    }

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            return mListener.onScale(detector);
        }
    }

    private class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            mListener.onDoubleTap(e);
            // The listener's result is discarded. SimpleOnGestureListener's default, false, is
            // what gets returned.
            return super.onDoubleTap(e);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Returns false without notifying the listener while a pinch is under way. Fling below
            // applies the same check.
            if (isScaleInProgress()) {
                return false;
            }
            mListener.onScroll(e1, e2, distanceX, distanceY);
            return super.onScroll(e1, e2, distanceX, distanceY);
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            if (isScaleInProgress()) {
                return false;
            }
            mListener.onFling(e1, e2, velocityX, velocityY);
            return super.onFling(e1, e2, velocityX, velocityY);
        }
    }
}
