/*
 * Calls onDone on every listener of the service reached through the UploadQueueCallback, on the
 * thread that runs it.
 */
package com.yahoo.mobile.client.android.flickr.upload;

final class NotifyListenersTask implements Runnable {

    private UploadQueueCallback callback;

    NotifyListenersTask(UploadQueueCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        for (UploadListenerAdapter listener : this.callback.queue.listeners) {
            listener.onDone();
        }
    }
}
