/*
 * Handler task run after an upload finishes. It retries the album queue only when pending ops
 * exist, because an empty queue needs no work.
 */
package com.yahoo.mobile.client.android.flickr.cache;

final class UploadProgressRunnable implements Runnable {
    private UploadProgressListener listener;

    UploadProgressRunnable(UploadProgressListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        if (this.listener.owner.pendingOps.size() > 0) {
            AlbumSyncer.startNextOp(this.listener.owner);
        }
    }
}
