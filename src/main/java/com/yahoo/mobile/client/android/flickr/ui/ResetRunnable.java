/*
 * Runnable that clears the touch tracking of a detail group view, so the next gesture starts from
 * a clean state.
 */
package com.yahoo.mobile.client.android.flickr.ui;

/**
 * Puts a FlickrDetailGroupView back to its resting touch state.
 */
class ResetRunnable implements Runnable {
    private final FlickrDetailGroupView view;

    ResetRunnable(FlickrDetailGroupView view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.touchState = 0;
        // -1 is the value Android uses for "no pointer tracked".
        view.activePointerId = -1;
    }
}
