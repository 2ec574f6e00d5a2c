/*
 * Moves the feedback button by changing the shared window layout params of FeedbackService; the
 * gesture detector sees every event first.
 */
package com.yahoo.mobile.client.android.flickr.service;

import android.view.MotionEvent;
import android.view.View;

/**
 * Lets the floating feedback button be dragged around the screen; taps go to the gesture detector.
 */
final class BugTouchListener implements View.OnTouchListener {
    private FeedbackService service;
    private int startX;
    private int startY;
    private float touchX;
    private float touchY;

    BugTouchListener(FeedbackService service) {
        this.service = service;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (service.gestureDetector.onTouchEvent(event)) {
            return true;
        }
        // DOWN records where the button and the finger were. MOVE sets the button to that start
        // plus the finger's raw offset, so a start x of 100 and a finger moved from 300 to 340
        // gives x 140.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startX = service.layoutParams.x;
                startY = service.layoutParams.y;
                touchX = event.getRawX();
                touchY = event.getRawY();
                return true;
            case MotionEvent.ACTION_MOVE:
                service.layoutParams.x = startX + (int) (event.getRawX() - touchX);
                // The button stays below the status bar.
                service.layoutParams.y = Math.max(startY + (int) (event.getRawY() - touchY),
                        service.statusBarHeightPx - service.displayMetrics.heightPixels / 2);
                // updateViewLayout is only called while the button is attached to a window, since
                // the window manager rejects views it does not hold.
                if (service.bugButton.getWindowToken() != null) {
                    service.windowManager.updateViewLayout(service.bugButton, service.layoutParams);
                }
                return true;
            default:
                return false;
        }
    }
}
