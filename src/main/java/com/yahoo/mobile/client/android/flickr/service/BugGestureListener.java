/*
 * Turns a single tap on the feedback button into a broadcast with the FLICKR_SEND_FEEDBACK action
 * and no extras.
 */
package com.yahoo.mobile.client.android.flickr.service;

import android.content.Intent;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * A tap on the floating feedback button asks the screen in front to open the feedback form.
 */
final class BugGestureListener extends GestureDetector.SimpleOnGestureListener {
    private FeedbackService service;

    BugGestureListener(FeedbackService service) {
        this.service = service;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        service.sendBroadcast(new Intent("FLICKR_SEND_FEEDBACK"));
        // Returning true marks the tap as consumed, so the touch listener skips its drag handling
        // for that event.
        return true;
    }
}
