/*
 * Computes a checksum for the stored ticket with the service's Flickr client, using
 * DedupUploader.DEFAULT_CHECKSUM_TYPE. It then passes the result to UploadRequestCallback through
 * the upload database. DispatchUploadCallback posts it to the callback handler when a geotagged
 * upload has no checksum stored.
 */
package com.yahoo.mobile.client.android.flickr.upload;

final class UploadRequest implements Runnable {

    final UploadServiceImpl manager;
    private String ticket;
    final PendingUpload upload;

    UploadRequest(UploadServiceImpl manager, String ticket, PendingUpload upload) {
        this.manager = manager;
        this.ticket = ticket;
        this.upload = upload;
    }

    @Override
    public final void run() {
        long startTime = System.currentTimeMillis();
        String stamp = this.manager.flickr.uploadComputeFileChecksum(this.ticket, DedupUploader.DEFAULT_CHECKSUM_TYPE);
        long endTime = System.currentTimeMillis();
        new StringBuilder("Checksum for ").append(this.upload.getFileUri()).append(": ").append(stamp).append
                (", time: ").append(endTime - startTime).append(" (ms)");
        // The checksum goes back through the database queue, where UploadRequestCallback handles
        // it.
        this.manager.uploadDatabase.execute(new UploadRequestCallback(this, stamp));
    }
}
