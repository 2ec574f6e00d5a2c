/*
 * Delayed operation scheduled on DELAY_RETRY of a file upload. It restarts the upload through
 * beginUpload with the same attempt number and sends onUploadStarted, with new counts, to each
 * listener.
 */
package com.yahoo.mobile.client.android.flickr.upload;

final class RetryCallback implements DatabaseOperation {
    private FileResultCallback fileResult;
    private UploadRecord state;

    RetryCallback(FileResultCallback fileResult2, UploadRecord state2) {
        this.fileResult = fileResult2;
        this.state = state2;
    }

    @Override
    public final void onOpen(UploadDatabase database) {
        // restart only if the upload is still waiting for its retry and still queued
        if (!this.state.paused && this.state.completed && this.fileResult.fileCallback.manager.pendingUploads.containsKey(this.fileResult.fileCallback.upload)) {
            // completed was set by the DELAY_RETRY completion, and a record paused since then, for
            // example by NO_NETWORK, is not restarted.
            this.state.completed = false;
            UploadServiceImpl.beginUpload(this.fileResult.fileCallback.manager, this.state, this.fileResult.fileCallback.attempt);
            new StringBuilder("Starting upload for: ").append(this.fileResult.fileCallback.upload.getFileUri());
            UploadCounts counts = UploadServiceImpl.buildCounts(this.fileResult.fileCallback.manager, database);
            for (UploadListenerAdapter o : this.fileResult.fileCallback.manager.listeners) {
                o.onUploadStarted(this.fileResult.fileCallback.upload, counts);
            }
        }
    }
}
