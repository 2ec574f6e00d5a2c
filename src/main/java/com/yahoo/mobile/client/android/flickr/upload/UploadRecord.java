/*
 * Tracks one pending upload while it is processed: its transfer, pause and cancel state, progress
 * bytes, last error and retries. Each record takes the owner's pre-incremented sequenceCounter, so
 * the first record built from a zero counter gets 1.
 */
package com.yahoo.mobile.client.android.flickr.upload;

final class UploadRecord {
    final int sequence;
    final PendingUpload upload;
    ResumableUpload transfer;
    boolean cancelled;
    boolean paused;
    String ticket;
    long completedBytes;
    long lengthBytes;
    String lastError;
    int retryCount;
    boolean completed;
    final UploadServiceImpl owner;

    public UploadRecord(UploadServiceImpl owner, PendingUpload upload) {
        this.owner = owner;
        ++owner.sequenceCounter;
        sequence = owner.sequenceCounter;
        this.upload = upload;
    }

    /**
     * The flag is set before the transfer is cancelled, so a record with no transfer yet still
     * ends up marked cancelled.
     */
    public final void cancel() {
        cancelled = true;
        if (transfer != null) {
            transfer.cancel();
        }
    }

    /**
     * Only the two listed transfer types are polled. A transfer of any other type, or no transfer
     * at all, leaves the stored byte fields unchanged.
     */
    public final void refreshProgress() {
        if (transfer != null
                && (transfer instanceof FlickrResumableUpload || transfer instanceof PhotoUploadTask)) {
            transfer.updateProgress();
            completedBytes = transfer.getFileSize();
            lengthBytes = transfer.getBytesUploaded();
        }
    }
}
