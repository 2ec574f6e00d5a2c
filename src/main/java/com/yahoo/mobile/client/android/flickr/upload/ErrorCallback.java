/*
 * Ticket listener that, on a result, releases the wifi lock and queues an ErrorResultCallback on
 * the upload database, so the result is handled inside a database operation.
 */
package com.yahoo.mobile.client.android.flickr.upload;

final class ErrorCallback implements TicketListener {
    final UploadServiceImpl manager;
    final PendingUpload upload;

    ErrorCallback(UploadServiceImpl manager2, PendingUpload pendingUpload) {
        this.manager = manager2;
        this.upload = pendingUpload;
    }

    @Override
    public final void onTicketResult(UploadResult status, String message) {
        this.manager.releaseWifiLock();
        this.manager.uploadDatabase.execute(new ErrorResultCallback(this, status, message));
    }
}
