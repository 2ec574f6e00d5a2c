/*
 * Blocks every touch on the arrow strip by reporting each one as handled.
 */
package com.yahoo.mobile.client.android.flickr.ui.search;

import android.view.MotionEvent;
import android.view.View;

/** The tab arrow strip moves only with the tabs: touches on it are swallowed. */
class ArrowTouchHandler implements View.OnTouchListener {
    private final SearchHomeView view;

    ArrowTouchHandler(SearchHomeView view) {
        this.view = view;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true consumes the event, so the strip never scrolls under a finger and moves
        // only from code.
        return true;
    }
}
