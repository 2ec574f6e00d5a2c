/*
 * Handler task posted after an upload result has been applied, which asks the syncer to start the
 * next pending album operation.
 */
package com.yahoo.mobile.client.android.flickr.cache;

final class AfterUploadRunnable implements Runnable {
    private UploadCompletionRunnable completion;

    AfterUploadRunnable(UploadCompletionRunnable completion) {
        this.completion = completion;
    }

    @Override
    public final void run() {
        AlbumSyncer.startNextOp(this.completion.callback.owner);
    }
}
