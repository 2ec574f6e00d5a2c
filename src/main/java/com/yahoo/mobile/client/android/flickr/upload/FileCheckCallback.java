/*
 * Handles the result of a file readiness check and decides whether an active upload goes on. A
 * failure or a cancellation is recorded through UploadCompletionCallback. An over-full queue or a
 * changed ticket drops the record. A file modified too recently is checked again one second later
 * through RetryFileCheckTask. Otherwise DispatchUploadCallback runs against the database.
 */
package com.yahoo.mobile.client.android.flickr.upload;

final class FileCheckCallback implements FileReadyCallback {

    final UploadServiceImpl manager;
    final PendingUpload upload;
    /**
     * Number of checks already made. StartUploadsCallback starts it at 0, and each retry adds one.
     */
    final int attempt;

    FileCheckCallback(UploadServiceImpl manager, PendingUpload upload, int retryCount) {
        this.manager = manager;
        this.upload = upload;
        this.attempt = retryCount;
    }

    @Override
    public final void onStatusChanged(boolean failed, String ticket, long modificationTime) {
        UploadRecord record = this.manager.pendingUploads.get(this.upload);

        if (record != null) {
            long now;
            // A failed check or a null ticket ends as INVALID_PHOTO, and this is tested before the
            // cancelled flag.
            if (failed || ticket == null) {
                this.manager.uploadDatabase.execute(new UploadCompletionCallback(this.manager, this.upload,
                        UploadResult.INVALID_PHOTO, null));
                return;
            } else if (record.cancelled) {
                this.manager.uploadDatabase.execute(new UploadCompletionCallback(this.manager, this.upload,
                        UploadResult.CANCELLED, null));
                return;
            } else if (this.manager.pendingUploads.size() > this.manager.getUploadConstraints().count || record.ticket !=
                    null && !record.ticket.equals(ticket)) {
                this.manager.pendingUploads.remove(this.upload);
                return;
            }

            record.ticket = ticket;
            now = System.currentTimeMillis();
            // Dividing by 1,000,000 puts the time on the scale compared with currentTimeMillis.
            // For example, now=50,000 and modTime=49,400 fall inside [49,000, 51,000], so the
            // check is retried.
            long modTime = modificationTime / 1000000L;

            // A file modified within the last second may still be written; retry a limited number of times
            if (modTime >= now - 1000L && modTime <= now + 1000L) {
                // Attempts 0 through 89 wait and retry. At attempt 90 the upload proceeds even
                // though the file was recently modified.
                if (this.attempt < 90) {
                    new StringBuilder("Attempt to upload a file that is being modified: ").append(this.upload
                            .getFileUri());
                    this.manager.workHandler.postDelayed(new RetryFileCheckTask(this), 1000L);
                    return;
                }

                new StringBuilder("Proceeding to upload file that was recently modified: ").append(this.upload
                        .getFileUri());
            }

            this.manager.uploadDatabase.execute(new DispatchUploadCallback(this.manager, this.upload));
        }
    }
}
