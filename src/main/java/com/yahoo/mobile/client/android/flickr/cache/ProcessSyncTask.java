/*
 * Posted by ItemRequestCallback after an upload finishes; it runs processQueue on the handler to
 * send the next queued photo, if any.
 */
package com.yahoo.mobile.client.android.flickr.cache;

final class ProcessSyncTask implements Runnable {
    private ItemRequestCallback callback;

    ProcessSyncTask(final ItemRequestCallback callback1) {
        this.callback = callback1;
    }

    @Override
    public final void run() {
        this.callback.manager.processQueue();
    }
}
