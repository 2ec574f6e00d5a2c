/*
 * Handles one upload's duplicate-check result inside a database operation. Cancelled uploads
 * complete as CANCELLED and a stopped manager drops the upload. A confirmed duplicate completes as
 * DUPLICATE_PHOTO with the ticket, and everything else goes on to a file upload.
 */
package com.yahoo.mobile.client.android.flickr.upload;

final class StatusResultCallback implements DatabaseOperation {
    private UploadStatusCallback statusCallback;
    private UploadResult status;
    /**
     * Holds the duplicate flag passed to the constructor.
     */
    private boolean success;
    private String ticketValue;

    StatusResultCallback(UploadStatusCallback statusCallback, UploadResult uploadResult, boolean duplicate, String ticket) {
        this.statusCallback = statusCallback;
        this.status = uploadResult;
        this.success = duplicate;
        this.ticketValue = ticket;
    }

    @Override
    public final void onOpen(UploadDatabase database) {
        UploadRecord state = this.statusCallback.manager.pendingUploads.get(this.statusCallback.upload);
        if (state != null) {
            if (state.cancelled) {
                UploadServiceImpl.completeUpload(this.statusCallback.manager, this.statusCallback.upload, UploadResult.CANCELLED, null);
            } else if (this.statusCallback.manager.stopped) {
                // Stopping removes the entry without notifying listeners or touching the database.
                this.statusCallback.manager.pendingUploads.remove(this.statusCallback.upload);
            } else if (this.status == UploadResult.SUCCESS && this.success) {
                UploadServiceImpl.completeUpload(this.statusCallback.manager, this.statusCallback.upload, UploadResult.DUPLICATE_PHOTO, this.ticketValue);
            } else {
                UploadServiceImpl.startFileUpload(this.statusCallback.manager, state, null);
            }
        }
    }
}
