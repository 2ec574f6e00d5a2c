/*
 * Reruns the file check for the same upload, using a new FileCheckCallback whose attempt is one
 * higher. FileCheckCallback posts it one second after it sees a recent modification.
 */
package com.yahoo.mobile.client.android.flickr.upload;

final class RetryFileCheckTask implements Runnable {

    private FileCheckCallback callback;

    RetryFileCheckTask(FileCheckCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        this.callback.manager.fileStore.onFileReady(this.callback.upload.getFileUri(), 0L,
                new FileCheckCallback(this.callback.manager, this.callback.upload, this.callback.attempt + 1));
    }
}
