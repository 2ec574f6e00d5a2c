/*
 * Pauses the welcome pager's auto-advance when a finger goes down while it is running and marks
 * the activity as touching. It restarts auto-advance on finger up once launched is set. Returns
 * false so the pager still gets and handles the touch.
 */
package com.yahoo.mobile.client.android.flickr.activity;

import android.view.MotionEvent;
import android.view.View;

/**
 * Temporarily stop auto-advancing on finger down.
 */
final class WelcomeTouchListener implements View.OnTouchListener {
    private WelcomeActivity activity;

    WelcomeTouchListener(WelcomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        // ACTION_DOWN pauses only while auto-advance is on. ACTION_UP restarts whether or not this
        // touch paused it.
        if (event.getAction() == MotionEvent.ACTION_DOWN
                && activity.autoAdvancing) {
            WelcomeActivity.setTouching(activity, true);
            activity.stopAutoAdvance();
        } else if (event.getAction() == MotionEvent.ACTION_UP
                && activity.launched) {
            activity.startAutoAdvance();
        }
        return false;
    }
}
