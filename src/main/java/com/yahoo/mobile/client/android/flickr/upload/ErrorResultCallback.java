/*
 * Finishes an upload after a ticket error. When the upload is still in pendingUploads, it clears
 * the stored ticket and completes the upload with the reported status and message.
 */
package com.yahoo.mobile.client.android.flickr.upload;

final class ErrorResultCallback implements DatabaseOperation {
    private ErrorCallback errorCallback;
    private UploadResult status;
    private String message;

    ErrorResultCallback(ErrorCallback errorCallback, UploadResult uploadResult, String message) {
        this.errorCallback = errorCallback;
        this.status = uploadResult;
        this.message = message;
    }

    @Override
    public final void onOpen(UploadDatabase database) {
        // An upload no longer in pendingUploads is ignored, so no second completion is sent for
        // it.
        if (this.errorCallback.manager.pendingUploads.get(this.errorCallback.upload) != null) {
            if (database != null) {
                database.setTicket(this.errorCallback.upload, null);
            }
            UploadServiceImpl.completeUpload(this.errorCallback.manager, this.errorCallback.upload, this.status, this.message);
        }
    }
}
