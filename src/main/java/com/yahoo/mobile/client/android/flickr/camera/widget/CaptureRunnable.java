/*
 * Launched by PostSetupRunnable, this step runs the activity's preview animation with a
 * CaptureButtonUpdater.
 */
package com.yahoo.mobile.client.android.flickr.camera.widget;

final class CaptureRunnable implements Runnable {
    final PostSetupRunnable parent;

    CaptureRunnable(PostSetupRunnable parent) {
        this.parent = parent;
    }

    @Override
    public final void run() {
        // setup image/video capture
        parent.activity.showPreviewAnimation(new CaptureButtonUpdater(this));
    }
}
