/*
 * Acts on a file upload result inside a database operation. Cancelled uploads complete as
 * CANCELLED; otherwise the returned ticket is saved and the status chooses between ticket
 * handling, a limited restart, or completion.
 */
package com.yahoo.mobile.client.android.flickr.upload;

final class FileResultCallback implements DatabaseOperation {
    final FileCallback fileCallback;
    /**
     * Holds the value passed as delay, which is used below as the delay for the retry.
     */
    private int attempt;
    private UploadResult status;
    private String ticket;

    FileResultCallback(FileCallback fileCallback, String ticket, UploadResult uploadResult, int delay) {
        this.fileCallback = fileCallback;
        this.ticket = ticket;
        this.status = uploadResult;
        this.attempt = delay;
    }

    @Override
    public final void onOpen(UploadDatabase database) {
        UploadRecord state = this.fileCallback.manager.pendingUploads.get(this.fileCallback.upload);
        // Nothing happens when the upload is no longer in pendingUploads.
        if (state != null) {
            if (state.cancelled) {
                UploadServiceImpl.completeUpload(this.fileCallback.manager, this.fileCallback.upload, UploadResult.CANCELLED, null);
                return;
            }
            if (database != null) {
                database.setTicket(this.fileCallback.upload, this.ticket);
            }
            if (this.status == UploadResult.SUCCESS) {
                UploadServiceImpl.ticketReceived(this.fileCallback.manager, state, this.ticket);
                return;
            } else if (this.status == UploadResult.INVALID_TICKET) {
                // Attempts below 3 restart with attempt + 1. For example, attempt 2 restarts as 3,
                // and a further INVALID_TICKET at attempt 3 completes the upload as CLIENT_ERROR.
                if (this.fileCallback.attempt < 3) {
                    UploadServiceImpl.beginUpload(this.fileCallback.manager, state, this.fileCallback.attempt + 1);
                    return;
                } else {
                    UploadServiceImpl.completeUpload(this.fileCallback.manager, this.fileCallback.upload, UploadResult.CLIENT_ERROR, null);
                    return;
                }
            } else {
                // DELAY_RETRY schedules a RetryCallback and still completes the upload now; that
                // completion marks the record completed, which the retry requires before it
                // restarts.
                if (this.status == UploadResult.DELAY_RETRY) {
                    this.fileCallback.manager.uploadDatabase.executeDelayed(this.attempt, new RetryCallback(this, state));
                }
                UploadServiceImpl.completeUpload(this.fileCallback.manager, this.fileCallback.upload, this.status, null);
            }
        }
    }
}
