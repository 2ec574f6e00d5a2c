/*
 * Acts on a ticket upload result inside a database operation. Cancelled uploads complete as
 * CANCELLED; otherwise the ticket is saved, and the status and photo id pick the next step.
 */
package com.yahoo.mobile.client.android.flickr.upload;

final class TicketResultCallback implements DatabaseOperation {
    private TicketCallback ticketCallback;
    private String ticket;
    private UploadResult status;
    private String photoId;

    TicketResultCallback(TicketCallback ticketCallback, String ticket, UploadResult uploadResult, String photoId) {
        this.ticketCallback = ticketCallback;
        this.ticket = ticket;
        this.status = uploadResult;
        this.photoId = photoId;
    }

    @Override
    public final void onOpen(UploadDatabase database) {
        UploadRecord state = this.ticketCallback.manager.pendingUploads.get(this.ticketCallback.upload);
        if (state != null) {
            if (state.cancelled) {
                UploadServiceImpl.completeUpload(this.ticketCallback.manager, this.ticketCallback.upload, UploadResult.CANCELLED, null);
                return;
            }
            if (database != null) {
                database.setTicket(this.ticketCallback.upload, this.ticket);
            }
            // On success, a ticket without a photo id goes to ticketReceived. With a photo id, or
            // with both null, the upload completes as SUCCESS with the photo id as the message.
            if (this.status == UploadResult.SUCCESS) {
                if (this.photoId == null && this.ticket != null) {
                    UploadServiceImpl.ticketReceived(this.ticketCallback.manager, state, this.ticket);
                    return;
                } else {
                    UploadServiceImpl.completeUpload(this.ticketCallback.manager, this.ticketCallback.upload, UploadResult.SUCCESS, this.photoId);
                    return;
                }
            }
            // Any status other than success completes the upload with that status and no message.
            UploadServiceImpl.completeUpload(this.ticketCallback.manager, this.ticketCallback.upload, this.status, null);
        }
    }
}
