/*
 * Runnable that PhotoSetFetchCallback posts so one progress listener gets the delete status on the
 * handler thread; the stored owner is not read.
 */
package com.yahoo.mobile.client.android.flickr.cache;

final class ProgressNotifyTask implements Runnable {
    private PhotoSetFetchCallback owner;
    private ProgressListener listener;
    private int status;

    ProgressNotifyTask(PhotoSetFetchCallback photoSetFetchCallback, ProgressListener progressListener, int status) {
        this.owner = photoSetFetchCallback;
        this.listener = progressListener;
        this.status = status;
    }

    @Override
    public final void run() {
        this.listener.onProgress(this.status);
    }
}
