/*
 * On each finger-down, clears focus from whichever view in the window holds it, unless that is the
 * touched view itself.
 */
package com.yahoo.mobile.client.android.flickr.ui;

import android.view.MotionEvent;
import android.view.View;

/**
 * A touch on a photo grid takes the focus from the field being edited; the grid itself handles
 * the touch as usual.
 */
public final class GridTouchListener implements View.OnTouchListener {

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            View focused = v.getRootView().findFocus();
            if (focused != null && focused != v) {
                focused.clearFocus();
            }
        }
        // Returning false leaves the event to the view's own touch handling.
        return false;
    }
}
