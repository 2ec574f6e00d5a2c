/*
 * Posted step that starts the activity's preview animation with the given callback; the owning
 * capture callback only supplies the activity.
 */
package com.yahoo.mobile.client.android.flickr.camera.widget;

final class CaptureButtonRunnable implements Runnable {

    private CaptureButtonCallback owner;
    private StateCallbacks callback;

    CaptureButtonRunnable(CaptureButtonCallback owner, StateCallbacks callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public final void run() {
        owner.activity.showPreviewAnimation(callback);
    }
}
