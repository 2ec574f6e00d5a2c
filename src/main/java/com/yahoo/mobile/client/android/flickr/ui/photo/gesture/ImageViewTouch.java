/*
 * Adds pinch zoom, double-tap zoom, pan and fling to an image view. On Froyo and later, each touch
 * goes to a GestureHandler built with this view as its GestureCallbacks. The callback methods here
 * move the image through base-class zoom and pan calls and report zooms and single taps to a
 * TouchListener. scaleFactor is the zoom level each pinch step multiplies, and lifting the last
 * finger below scale 1 springs back to 1.
 */
package com.yahoo.mobile.client.android.flickr.ui.photo.gesture;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

public class ImageViewTouch extends ImageViewTouchBase implements GestureCallbacks {

    protected GestureHandler gestureHelper;
    /**
     * Starts at 1 in init; zoomTo and onDoubleTap update it, and so does onZoom when no gesture is
     * in progress.
     */
    protected float scaleFactor;

    TouchListener listener;

    private boolean canZoom = true;

    public void setListener(TouchListener listener) {
        this.listener = listener;
    }

    public ImageViewTouch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCanZoom(boolean canZoom) {
        this.canZoom = canZoom;
    }

    @Override
    protected void init() {
        super.init();

        // Gesture zooming needs SDK level 8 or later; on older versions canZoom is forced false
        // and gestureHelper stays null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            gestureHelper = new GestureHandler(getContext(), this);
            canZoom = true;
        } else {
            canZoom = false;
            gestureHelper = null;
        }

        scaleFactor = 1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        //touch event for android sdk version 2.2
        if (canZoom && gestureHelper != null) {
            gestureHelper.onTouchEvent(ev);
        }

        // ACTION_MASK strips the pointer index bits. ACTION_UP means the last finger left, and a
        // scale below 1 then animates back to 1 over 50 ms. Returning true keeps the event stream
        // coming.
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_UP:
                if (getScale() < 1f) {
                    animateZoomTo(1f, 50);
                }

                break;

        }

        return true;
    }

    @Override
    protected void onZoom(float scale) {
        super.onZoom(scale);

        // During a gesture, zoomTo sets scaleFactor itself after each step, so it is only copied
        // here when no gesture is running.
        if (gestureHelper != null && !gestureHelper.isInProgress()) {
            scaleFactor = scale;
        }
    }

    /**
     * Works as a toggle. Example: with a double-tap maximum of 3, a scaleFactor of 1 gives 3 and a
     * scaleFactor of 3 gives 1.
     */
    protected float getDoubleTapZoomValue() {
        float maxZoom = getDoubleTapMaxZoom();
        if (maxZoom > scaleFactor) {
            return maxZoom;
        }
        return 1f;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        getScale();
        float doubleTapZoomValue = getDoubleTapZoomValue();
        // Clamped to the range from 0.7 to getMaxZoom(); the listener hears only of results above
        // 1.
        float zoomValue = Math.min(getMaxZoom(), Math.max(doubleTapZoomValue, 0.7f));
        if (zoomValue > 1 && this.listener != null) {
            this.listener.onZoomed();
        }

        this.scaleFactor = zoomValue;
        animateZoomToAt(zoomValue, e.getX(), e.getY(), 200);
        invalidate();

        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // Pans only for a one-finger drag outside a pinch while the scale is not exactly 1; the
        // distances are negated so the image follows the finger.
        if (e1 == null || e2 == null) {
            return false;
        }

        if (e1.getPointerCount() > 1 || e2.getPointerCount() > 1) {
            return false;
        }

        if (gestureHelper.isInProgress()) {
            return false;
        }

        if (this.getScale() == 1f) {
            return false;
        }

        panBy(-distanceX, -distanceY);
        invalidate();

        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (e1 == null || e2 == null) {
            return false;
        }

        if (e1.getPointerCount() > 1 || e2.getPointerCount() > 1) {
            return false;
        }

        if (gestureHelper.isInProgress()) {
            return false;
        }

        float diffX = e2.getX() - e1.getX();
        float diffY = e2.getY() - e1.getY();

        // Only flings faster than 800 on either axis pan, by half the distance between the two
        // events, over 300 ms. Example: a 400-pixel swipe to the right pans 200.
        if (Math.abs(velocityX) > 800 || Math.abs(velocityY) > 800) {
            animatePanBy(diffX / 2, diffY / 2, 300);
            invalidate();
        }

        return true;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        float scale = detector.getScaleFactor();
        // An infinite or NaN step is dropped before it can be multiplied into scaleFactor.
        if (Float.isInfinite(scale) || Float.isNaN(scale)) {
            return true;
        }

        zoomTo(scale, detector.getFocusX(), detector.getFocusY());

        this.invalidate();

        return true;
    }

    public float getScaleFactor() {
        return scaleFactor;
    }

    protected void zoomTo(float scale, float centerX, float centerY) {
        // Example: a scaleFactor of 2 and a step of 1.1 give 2.2, which is then clamped to between
        // 0.7 and getMaxZoom().
        scale = scaleFactor * scale; //the last scale value * this scale value
        float zoomValue = Math.min(getMaxZoom(), Math.max(scale, 0.7f));
        // Both set to -1 means no focus point, which is how setZoomBy calls it.
        if (centerX == -1 && centerY == -1) {
            zoomToScale(zoomValue);
        } else {
            zoomToScaleAt(zoomValue, centerX, centerY);
        }

        // Fires only when leaving exactly 1 for a scale above 1, so a pinch that keeps growing
        // reports once.
        if (1 == scaleFactor && zoomValue > 1 && listener != null) {
            listener.onZoomed();
        }

        scaleFactor = zoomValue;
    }

    protected void setZoomBy(float scale) {
        zoomTo(scale, -1, -1);
    }

    @Override
    public boolean onSingleTap(MotionEvent e) {
        if (listener != null) {
            listener.onSingleTap(this);
        }

        return false;
    }
}
