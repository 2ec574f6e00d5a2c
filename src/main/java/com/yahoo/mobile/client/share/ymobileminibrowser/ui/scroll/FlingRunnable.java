/*
 * Shares state with BrowserScrollView through the view's scrolled, touchActive and flingRunnable
 * fields.
 */
package com.yahoo.mobile.client.share.ymobileminibrowser.ui.scroll;

/**
 * Watches a fling after the finger is lifted: while the view still scrolls it checks again every
 * 40 ms, and once a check finds no scrolling the touch is over.
 */
final class FlingRunnable implements Runnable {

    private final BrowserScrollView view;

    FlingRunnable(BrowserScrollView view, float yVelocity) {
        // The velocity only decided that a fling started; the scroll view itself carries it on.
        this.view = view;
    }

    @Override
    public void run() {
        // Each check clears scrolled, so the next check 40 ms later sees only scrolling reported
        // since then; the first check that finds none ends the touch.
        if (view.scrolled) {
            view.scrolled = false;
            view.postDelayed(this, 40);
        } else {
            view.touchActive = false;
            // Both fields are reset together, once, when the watch ends.
            view.flingRunnable = null;
        }
    }
}
