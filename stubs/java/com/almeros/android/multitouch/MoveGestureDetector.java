// Stand-in for MoveGestureDetector of the android-gesture-detectors library by Almeros (not served
// by any registry): follows the focus point (the mean of the touching fingers) of a drag.
package com.almeros.android.multitouch;

import android.content.Context;
import android.view.MotionEvent;

public class MoveGestureDetector {

    /** Receives the drag: its start, each move, and its end. */
    public interface OnMoveGestureListener {
        boolean onMove(MoveGestureDetector detector);

        default boolean onMoveBegin(MoveGestureDetector detector) {
            return true;
        }

        default void onMoveEnd(MoveGestureDetector detector) {
        }
    }

    private final OnMoveGestureListener listener;
    private boolean inProgress;
    private float focusX;
    private float focusY;
    private float deltaX;
    private float deltaY;

    public MoveGestureDetector(Context context, OnMoveGestureListener listener) {
        this.listener = listener;
    }

    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                updateFocus(event, -1);
                deltaX = 0;
                deltaY = 0;
                inProgress = listener.onMoveBegin(this);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                // a finger joins or leaves: measure again from the new focus without a jump
                updateFocus(event, action == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1);
                deltaX = 0;
                deltaY = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (inProgress) {
                    float oldX = focusX;
                    float oldY = focusY;
                    updateFocus(event, -1);
                    deltaX = focusX - oldX;
                    deltaY = focusY - oldY;
                    listener.onMove(this);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (inProgress) {
                    listener.onMoveEnd(this);
                }
                inProgress = false;
                break;
            default:
                break;
        }
        return true;
    }

    private void updateFocus(MotionEvent event, int skipIndex) {
        float sumX = 0;
        float sumY = 0;
        int count = 0;
        for (int i = 0; i < event.getPointerCount(); i++) {
            if (i == skipIndex) {
                continue;
            }
            sumX += event.getX(i);
            sumY += event.getY(i);
            count++;
        }
        if (count > 0) {
            focusX = sumX / count;
            focusY = sumY / count;
        }
    }

    public float getFocusX() {
        return focusX;
    }

    public float getFocusY() {
        return focusY;
    }

    /** How far the focus moved since the last move event. */
    public android.graphics.PointF getFocusDelta() {
        return new android.graphics.PointF(deltaX, deltaY);
    }
}
