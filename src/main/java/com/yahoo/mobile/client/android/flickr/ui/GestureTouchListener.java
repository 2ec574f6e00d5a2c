package com.yahoo.mobile.client.android.flickr.ui;

import android.view.MotionEvent;

/**
 * Implementers receive motion events passed on by another component.
 */
public interface GestureTouchListener {
    /**
     * Delegate method to pass the motion event to the controller
     * 
     * @param event The motion event that is being delegated
     */
    void onTouchEvent(MotionEvent event);

    boolean isTouching();
}
