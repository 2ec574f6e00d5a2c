/*
 * Acts on a checksum request result inside a database operation. Cancelled uploads complete as
 * CANCELLED. A non-null ticket is kept on the record as lastError and stored as the checksum. Then
 * a stopped manager drops the upload, a null or empty ticket starts a file upload, and any other
 * ticket starts a ticket upload.
 */
package com.yahoo.mobile.client.android.flickr.upload;

final class UploadRequestCallback implements DatabaseOperation {
    private UploadRequest request;
    private String ticket;

    UploadRequestCallback(UploadRequest req, String ticket2) {
        this.request = req;
        this.ticket = ticket2;
    }

    @Override
    public final void onOpen(UploadDatabase database) {
        UploadRecord state = this.request.manager.pendingUploads.get(this.request.upload);
        if (state != null) {
            if (state.cancelled) {
                UploadServiceImpl.completeUpload(this.request.manager, this.request.upload, UploadResult.CANCELLED, null);
                return;
            }
            if (this.ticket != null) {
                state.lastError = this.ticket;
                if (database != null) {
                    database.setChecksum(this.request.upload, this.ticket);
                }
            }
            if (this.request.manager.stopped) {
                this.request.manager.pendingUploads.remove(this.request.upload);
            } else if (this.ticket == null || this.ticket.isEmpty()) {
                UploadServiceImpl.startFileUpload(this.request.manager, state, null);
            } else {
                UploadServiceImpl.startTicketUpload(this.request.manager, state, this.ticket);
            }
        }
    }
}
