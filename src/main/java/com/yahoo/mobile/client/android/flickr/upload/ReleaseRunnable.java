/*
 * Marks the manager stopped, unregisters its receivers if started and notifies listeners onStop.
 * Unlike ReleaseCallback, it cancels no uploads.
 */
package com.yahoo.mobile.client.android.flickr.upload;

final class ReleaseRunnable implements Runnable {
    private UploadServiceImpl manager;

    ReleaseRunnable(UploadServiceImpl manager2) {
        this.manager = manager2;
    }

    @Override
    public final void run() {
        // The stopped flag makes pending status and request results drop their uploads instead of
        // going on.
        this.manager.stopped = true;
        if (this.manager.started) {
            this.manager.started = false;
            this.manager.context.unregisterReceiver(this.manager.networkReceiver);
            this.manager.context.unregisterReceiver(this.manager.powerReceiver);
        }
        for (UploadListenerAdapter a : this.manager.listeners) {
            a.onStop();
        }
    }
}
