/*
 * Starts the transfer for an upload that passed the file check. The route depends on the ticket
 * stored in the database, the geotagged flag and whether getUserId starts with "video/". The
 * routes are a DedupUploader request, a checksum computed first on the callback thread by
 * UploadRequest, the manager's startUriUpload, startChecksumUpload or startFileUpload, or a
 * PhotoUploadTask. Nothing starts when the upload has no record in pendingUploads.
 */
package com.yahoo.mobile.client.android.flickr.upload;

import android.net.Uri;

final class DispatchUploadCallback implements DatabaseOperation {

    private UploadServiceImpl manager;
    private PendingUpload upload;

    DispatchUploadCallback(UploadServiceImpl manager, PendingUpload upload) {
        this.manager = manager;
        this.upload = upload;
    }

    @Override
    public final void onOpen(UploadDatabase dbOpt) {
        // A record removed by a cancel, a type removal or FileCheckCallback ends the dispatch
        // here.
        UploadRecord record = this.manager.pendingUploads.get(this.upload);

        if (record != null) {
            String uploadToken = null;
            if (dbOpt != null) {
                // The stored ticket is null when the database is null or holds none for this
                // upload.
                uploadToken = dbOpt.getTicket(this.upload);
            }

            if (uploadToken == null) {
                // Geotagged uploads with no stored ticket take the dedup route, but only when a
                // callback handler exists. record.lastError caches the value read by getChecksum,
                // so the database is read once per record.
                if (this.manager.callbackHandler != null && this.upload.isGeotagged()) {
                    if (record.lastError == null && dbOpt != null) {
                        record.lastError = dbOpt.getChecksum(this.upload);
                    }

                    if (record.lastError != null) {
                        // UploadStatusCallback receives the dedup result. The DedupUploader is
                        // stored in record.transfer so that record.cancel() can reach the running
                        // request.
                        UploadStatusCallback callback = new UploadStatusCallback(this.manager, record.upload);
                        new StringBuilder("Sending dedup request for: ").append(record.upload.getFileUri());
                        record.transfer = new DedupUploader(record.owner.workHandler, record.owner
                                .connectivityManager, record.owner.flickr, record.owner.accountName, record
                                .lastError, record.ticket, callback);
                        record.transfer.start();
                    } else {
                        // No checksum stored yet, compute it on the callback thread
                        this.manager.callbackHandler.post(new UploadRequest(this.manager, record.ticket, this
                                .upload));
                    }
                } else if (record.upload.getUserId().startsWith("video/")) {
                    if (uploadToken != null && uploadToken.contains("://")) {
                        this.manager.startUriUpload(record, Uri.parse(uploadToken), 0);
                    } else if (uploadToken != null) {
                        this.manager.startChecksumUpload(record, uploadToken);
                    } else {
                        // A video with no stored ticket starts a file upload, passing 0 as the
                        // second argument.
                        this.manager.startFileUpload(record, 0);
                    }
                } else if (uploadToken != null) {
                    this.manager.startChecksumUpload(record, uploadToken);
                } else {
                    // A non-video upload with no ticket holds the Wi-Fi lock and then runs a
                    // PhotoUploadTask with the record's sequence and ticket. TicketCallback
                    // receives its result.
                    this.manager.acquireWifiLock();
                    TicketCallback callback = new TicketCallback(this.manager, record.upload);
                    record.transfer = new PhotoUploadTask(record.owner.workHandler, record.owner.connectivityManager,
                            record.owner.flickr, record.sequence, record.upload, record.ticket, callback);
                    record.transfer.start();
                }
            } else if (record.upload.getUserId().startsWith("video/")) {
                // A stored video ticket containing "://" is parsed as a Uri and passed to
                // startUriUpload; any other stored ticket goes to startChecksumUpload.
                if (uploadToken != null && uploadToken.contains("://")) {
                    this.manager.startUriUpload(record, Uri.parse(uploadToken), 0);
                } else if (uploadToken != null) {
                    this.manager.startChecksumUpload(record, uploadToken);
                } else {
                    this.manager.startFileUpload(record, 0);
                }
            } else if (uploadToken != null) {
                // A non-video upload with a stored ticket goes to startChecksumUpload.
                this.manager.startChecksumUpload(record, uploadToken);
            } else {
                this.manager.acquireWifiLock();
                TicketCallback callback = new TicketCallback(this.manager, record.upload);
                record.transfer = new PhotoUploadTask(record.owner.workHandler, record.owner.connectivityManager,
                        record.owner.flickr, record.sequence, record.upload, record.ticket, callback);
                record.transfer.start();
            }
        }
    }
}
