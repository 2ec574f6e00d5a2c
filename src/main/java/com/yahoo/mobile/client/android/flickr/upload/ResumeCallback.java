/*
 * Delayed operation scheduled on DELAY_RETRY of the image step. It restarts the upload through
 * beginUpload with the original attempt and sends onUploadStarted, with fresh counts, to every
 * listener.
 */
package com.yahoo.mobile.client.android.flickr.upload;

final class ResumeCallback implements DatabaseOperation {
    private UploadRecord state;
    private ImageResultCallback imageResult;

    ResumeCallback(ImageResultCallback uploadCallback, UploadRecord state2) {
        this.imageResult = uploadCallback;
        this.state = state2;
    }

    @Override
    public final void onOpen(UploadDatabase database) {
        // restart only if the upload is still waiting for its retry and still queued
        if (!this.state.paused && this.state.completed && this.imageResult.imageCallback.manager.pendingUploads.containsKey(this.imageResult.imageCallback.upload)) {
            // The paused flag is set by NO_NETWORK, QUOTA, AUTH_ERROR and some CLIENT_ERROR
            // completions, and completed is set by DELAY_RETRY, so a record paused in the meantime
            // is left alone.
            this.state.completed = false;
            UploadServiceImpl.beginUpload(this.imageResult.imageCallback.manager, this.state, this.imageResult.imageCallback.attempt);
            new StringBuilder("Starting upload for: ").append(this.imageResult.imageCallback.upload.getFileUri());
            UploadCounts counts = UploadServiceImpl.buildCounts(this.imageResult.imageCallback.manager, database);
            for (UploadListenerAdapter o : this.imageResult.imageCallback.manager.listeners) {
                o.onUploadStarted(this.imageResult.imageCallback.upload, counts);
            }
        }
    }
}
