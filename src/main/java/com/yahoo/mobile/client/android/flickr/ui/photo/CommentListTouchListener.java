/*
 * Uses the activity's InputMethodManager to ask for the keyboard for the touched view, at the
 * start of each touch gesture.
 */
package com.yahoo.mobile.client.android.flickr.ui.photo;

import android.view.MotionEvent;
import android.view.View;

/** A touch on the comment field brings up the keyboard; the field then handles the touch. */
class CommentListTouchListener implements View.OnTouchListener {
    private final PhotoCommentsActivity activity;

    CommentListTouchListener(PhotoCommentsActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only ACTION_DOWN on an enabled view counts, so each gesture asks once.
        if (event.getAction() == MotionEvent.ACTION_DOWN && v.isEnabled()) {
            activity.inputMethodManager.showSoftInput(v, 0);
        }
        // Returning false leaves the touch unconsumed, so the view's own touch handling still
        // runs.
        return false;
    }
}
