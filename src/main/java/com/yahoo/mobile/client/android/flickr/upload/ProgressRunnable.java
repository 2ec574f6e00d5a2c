/*
 * Reports one upload's progress. When the upload is still in pendingUploads, its record is
 * refreshed and its total and completed bytes are passed on; otherwise the callback receives 0 and
 * 0.
 */
package com.yahoo.mobile.client.android.flickr.upload;

final class ProgressRunnable implements Runnable {
    private UploadServiceImpl manager;
    private PendingUpload upload;
    private PendingUploadProgressCallback progressCallback;

    ProgressRunnable(UploadServiceImpl manager2, PendingUpload pendingUpload, PendingUploadProgressCallback progressCallback2) {
        this.manager = manager2;
        this.upload = pendingUpload;
        this.progressCallback = progressCallback2;
    }

    @Override
    public final void run() {
        UploadRecord state = this.manager.pendingUploads.get(this.upload);
        if (state != null) {
            state.refreshProgress();
            this.progressCallback.onProgress(this.upload, state.lengthBytes, state.completedBytes);
            return;
        }
        // A missing record reports zero bytes instead of skipping the callback, so the caller
        // always gets an answer.
        this.progressCallback.onProgress(this.upload, 0L, 0L);
    }
}
