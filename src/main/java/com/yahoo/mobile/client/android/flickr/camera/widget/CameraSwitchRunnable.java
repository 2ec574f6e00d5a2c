/*
 * Deferred step of a camera switch: it starts the activity's preview animation with the given
 * callback, reaching the activity through the switch callback's click listener.
 */
package com.yahoo.mobile.client.android.flickr.camera.widget;

final class CameraSwitchRunnable implements Runnable {

    private CameraSwitchCallback owner;
    private StateCallbacks callback;

    CameraSwitchRunnable(CameraSwitchCallback owner, StateCallbacks callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public final void run() {
        owner.owner.activity.showPreviewAnimation(callback);
    }
}
