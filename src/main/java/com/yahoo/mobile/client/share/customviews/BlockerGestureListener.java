/*
 * Feeds the blocker's tapPending field from a gesture detector: a touch down sets it and any
 * scroll clears it, so the flag is still set when the finger lifts only if there was no drag in
 * between. The listener writes the field directly and keeps no state of its own.
 */
package com.yahoo.mobile.client.share.customviews;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Marks a tap on the blocker as pending; the blocker reports it when the finger is lifted.
 */
final class BlockerGestureListener extends GestureDetector.SimpleOnGestureListener {

    private final GlassBlocker blocker;

    BlockerGestureListener(GlassBlocker blocker) {
        this.blocker = blocker;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        blocker.tapPending = true;
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // A drag is no tap.
        blocker.tapPending = false;
        return true;
    }
}
