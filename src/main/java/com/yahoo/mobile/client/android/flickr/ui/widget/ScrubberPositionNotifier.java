/*
 * When run, tells the scrubber view's listener, if one is set, whether the view is dragging,
 * reading that flag at run time.
 */
package com.yahoo.mobile.client.android.flickr.ui.widget;

final class ScrubberPositionNotifier implements Runnable {
    private CameraRollScrubberView view;


    ScrubberPositionNotifier(CameraRollScrubberView view) {
        this.view = view;
    }


    @Override
    public final void run() {
        if (view.listener != null) {
            view.listener.onScrubActiveChanged(view.dragging);
        }
    }
}
