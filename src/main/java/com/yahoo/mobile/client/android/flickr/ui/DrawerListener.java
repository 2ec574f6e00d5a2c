/*
 * Drives a hideable bar from two sources: content offsets passed straight through, and drag
 * gestures tracked in onMotionEvent. The drag state lives in lastY and dragged, which are reset
 * when a gesture starts or ends and when the tab changes.
 */
package com.yahoo.mobile.client.android.flickr.ui;

import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * Moves the main navigation bar with the content of the tabs: it follows the slide of a tab's
 * header, hides when the user drags the content up and shows again when the content is dragged
 * down or the tab changes.
 */
public class DrawerListener {

    private final HideableBar bar;
    /**
     * Y of the previous touch event; -1 means no gesture is being tracked.
     */
    private float lastY = -1;
    /**
     * Distance dragged since the last show or hide, negative when dragging up.
     */
    private float dragged;

    public DrawerListener(HideableBar bar) {
        this.bar = bar;
    }

    public final void show() {
        bar.showBar();
    }

    public final void hide() {
        bar.hideBar();
    }

    public final void onTabSwitched() {
        // Drops any partial drag so the new tab starts with the bar shown.
        dragged = 0;
        bar.showBar();
    }

    /** The header of a tab slid to the offset (0 or less). */
    public final void onSlide(int tab, float offset) {
        // The offset is rounded to whole pixels; e.g. -12.6 becomes -13.
        bar.onContentScrolled(tab, Math.round(offset));
    }

    /** The top of a tab's content moved to top (0 or less while it scrolls away). */
    public final void updateOffset(int tab, int top) {
        bar.onContentScrolled(tab, top);
    }

    public final void handleTouch(MotionEvent event) {
        onMotionEvent(event);
    }

    public final void handleTouchEvent(MotionEvent event) {
        onMotionEvent(event);
    }

    /** Follows a drag over the content: up hides the bar, down shows it. */
    public final void onMotionEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                dragged = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves that come without a tracked down event are ignored.
                if (lastY >= 0) {
                    dragged += event.getY() - lastY;
                    lastY = event.getY();
                    // The drag must pass 24 pixels either way; e.g. moves of -10, -10 and -10 add
                    // up to -30, which hides the bar and restarts the count at 0.
                    float slop = 24;
                    if (dragged < -slop) {
                        bar.hideBar();
                        dragged = 0;
                    } else if (dragged > slop) {
                        bar.showBar();
                        dragged = 0;
                    }
                }
                break;
            default:
                // Up, cancel and any other action end the gesture.
                lastY = -1;
                dragged = 0;
                break;
        }
    }
}
