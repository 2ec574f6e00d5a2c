// Stand-in for RotateGestureDetector of the android-gesture-detectors library by Almeros (not
// served by any registry): follows the turn of the line between the first two fingers.
package com.almeros.android.multitouch;

import android.content.Context;
import android.view.MotionEvent;

public class RotateGestureDetector {

    /** Receives the rotation: its start, each change, and its end. */
    public interface OnRotateGestureListener {
        boolean onRotate(RotateGestureDetector detector);

        default boolean onRotateBegin(RotateGestureDetector detector) {
            return true;
        }

        default void onRotateEnd(RotateGestureDetector detector) {
        }
    }

    private final OnRotateGestureListener listener;
    private boolean inProgress;
    private double lastAngle;
    private float delta;

    public RotateGestureDetector(Context context, OnRotateGestureListener listener) {
        this.listener = listener;
    }

    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_POINTER_DOWN:
                if (event.getPointerCount() >= 2 && !inProgress) {
                    lastAngle = angle(event);
                    delta = 0;
                    inProgress = listener.onRotateBegin(this);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (inProgress && event.getPointerCount() >= 2) {
                    double current = angle(event);
                    double change = lastAngle - current;
                    // keep the change within -180..180 when the angle wraps
                    if (change > 180) {
                        change -= 360;
                    } else if (change < -180) {
                        change += 360;
                    }
                    delta = (float) change;
                    lastAngle = current;
                    listener.onRotate(this);
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (inProgress) {
                    listener.onRotateEnd(this);
                }
                inProgress = false;
                break;
            default:
                break;
        }
        return true;
    }

    private static double angle(MotionEvent event) {
        return Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
    }

    /** Degrees turned since the last event; positive is counter-clockwise on screen. */
    public float getRotationDegreesDelta() {
        return delta;
    }
}
