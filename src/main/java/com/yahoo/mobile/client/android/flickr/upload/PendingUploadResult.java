package com.yahoo.mobile.client.android.flickr.upload;

public final class PendingUploadResult {
    /**
     * Whether the media was already pending or uploaded; false only for a newly inserted record.
     */
    public final boolean existing;
    /**
     * The pending upload record
     */
    public final PendingUpload pending;
    /**
     * Uploaded information of the image (if any)
     */
    public final Uploaded uploaded;

    public PendingUploadResult(boolean existing, PendingUpload pending,
                               Uploaded uploaded) {
        this.existing = existing;
        this.pending = pending;
        this.uploaded = uploaded;
    }
}
