/*
 * Callback that receives the progress of one pending upload as bytes uploaded against the total
 * size.
 */
package com.yahoo.mobile.client.android.flickr.upload;

public interface PendingUploadProgressCallback {
    /**
     * Sizes are in bytes.
     */
    void onProgress(final PendingUpload pendingUpload, final long bytesUploaded, final long filesize);
}
