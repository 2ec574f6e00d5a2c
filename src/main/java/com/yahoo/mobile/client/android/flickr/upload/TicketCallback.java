/*
 * Upload callback that, on a result, releases the wifi lock and queues a TicketResultCallback with
 * the ticket, status and photo id, so the result is handled in a database operation.
 */
package com.yahoo.mobile.client.android.flickr.upload;

final class TicketCallback implements UploadCallback {
    final UploadServiceImpl manager;
    final PendingUpload upload;

    TicketCallback(UploadServiceImpl uploadManager, PendingUpload pendingUpload) {
        this.manager = uploadManager;
        this.upload = pendingUpload;
    }

    @Override
    public final void onUploadResult(UploadResult status, String photoId, String ticket) {
        this.manager.releaseWifiLock();
        this.manager.uploadDatabase.execute(new TicketResultCallback(this, ticket, status, photoId));
    }
}
