/*
 * Status listener for one upload's duplicate check. It only forwards the status, duplicate flag
 * and ticket into a StatusResultCallback run by the upload database.
 */
package com.yahoo.mobile.client.android.flickr.upload;

final class UploadStatusCallback implements UploadStatusListener {
    final UploadServiceImpl manager;
    final PendingUpload upload;

    UploadStatusCallback(UploadServiceImpl uploadManager, PendingUpload pendingUpload) {
        this.manager = uploadManager;
        this.upload = pendingUpload;
    }

    @Override
    public final void onUploadStatus(UploadResult status, boolean duplicate, String ticket) {
        this.manager.uploadDatabase.execute(new StatusResultCallback(this, status, duplicate, ticket));
    }
}
