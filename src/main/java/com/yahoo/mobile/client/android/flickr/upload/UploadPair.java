/*
 * Holds a pending upload record and its upload result together in final fields, so one value
 * carries both.
 */
package com.yahoo.mobile.client.android.flickr.upload;

public final class UploadPair {
    /**
     * Information about the upload
     */
    public final PendingUpload pending;
    /**
     * Upload result
     */
    public final Uploaded uploaded;

    public UploadPair(PendingUpload pending, Uploaded uploaded) {
        this.pending = pending;
        this.uploaded = uploaded;
    }
}
