/*
 * Behaves like ScrubberPositionNotifier: when run, passes the view's current dragging flag to the
 * listener's onScrubActiveChanged and skips the call if no listener is set.
 */
package com.yahoo.mobile.client.android.flickr.ui.widget;

final class ScrubberPositionRunnable implements Runnable {
    private CameraRollScrubberView view;


    ScrubberPositionRunnable(CameraRollScrubberView view) {
        this.view = view;
    }


    @Override
    public final void run() {
        if (view.listener != null) {
            view.listener.onScrubActiveChanged(view.dragging);
        }
    }
}
