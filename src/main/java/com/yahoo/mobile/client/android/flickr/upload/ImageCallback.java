/*
 * Resumable upload callback for the image step that keeps the manager, upload and attempt. On a
 * result it releases the wifi lock and queues an ImageResultCallback with the status, file URI and
 * delay value.
 */
package com.yahoo.mobile.client.android.flickr.upload;

import android.net.Uri;

final class ImageCallback implements ResumableUploadCallback {
    final UploadServiceImpl manager;
    final int attempt;
    final PendingUpload upload;

    ImageCallback(UploadServiceImpl uploadManager, PendingUpload pendingUpload, int attempt) {
        this.manager = uploadManager;
        this.upload = pendingUpload;
        this.attempt = attempt;
    }

    @Override
    public final void onResult(UploadResult status, Uri file, int attempt) {
        this.manager.releaseWifiLock();
        this.manager.uploadDatabase.execute(new ImageResultCallback(this, status, file, attempt));
    }
}
