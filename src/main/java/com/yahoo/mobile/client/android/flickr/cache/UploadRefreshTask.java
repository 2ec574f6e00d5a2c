/*
 * Runs a TagQueueRefreshRunnable on the tag queue after UploadResultTask has handled an upload
 * outcome.
 */
package com.yahoo.mobile.client.android.flickr.cache;

final class UploadRefreshTask implements Runnable {
    private UploadResultTask parent;
    UploadRefreshTask(UploadResultTask parent) {
        this.parent = parent;
    }

    public final void run() {
        new TagQueueRefreshRunnable(parent.listener.manager).run();
    }
}
