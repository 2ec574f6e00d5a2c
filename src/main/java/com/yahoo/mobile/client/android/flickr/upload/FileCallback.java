/*
 * Listener for one file upload attempt that keeps the manager, upload and attempt number. On a
 * result it releases the wifi lock and queues a FileResultCallback, which acts on the status
 * inside a database operation.
 */
package com.yahoo.mobile.client.android.flickr.upload;

final class FileCallback implements UploadListener {
    final UploadServiceImpl manager;
    final int attempt;
    final PendingUpload upload;

    FileCallback(UploadServiceImpl uploadManager, PendingUpload pendingUpload, int attempt) {
        this.manager = uploadManager;
        this.upload = pendingUpload;
        this.attempt = attempt;
    }

    @Override
    public final void onResult(UploadResult status, String ticket, int attempt) {
        this.manager.releaseWifiLock();
        this.manager.uploadDatabase.execute(new FileResultCallback(this, ticket, status, attempt));
    }
}
