package com.yahoo.mobile.client.android.flickr.upload;

public final class PendingUploadResult {
    /**
     * Whether the pending record was newly created.
     */
    public final boolean isNew;
    /**
     * The pending upload record
     */
    public final PendingUpload pending;
    /**
     * Uploaded information of the image (if any)
     */
    public final Uploaded uploaded;

    public PendingUploadResult(boolean isNew, PendingUpload pending,
                               Uploaded uploaded) {
        this.isNew = isNew;
        this.pending = pending;
        this.uploaded = uploaded;
    }
}
