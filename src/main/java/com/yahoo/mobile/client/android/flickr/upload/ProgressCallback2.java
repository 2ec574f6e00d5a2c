package com.yahoo.mobile.client.android.flickr.upload;

public interface ProgressCallback2 {
    /**
     * Sizes are in bytes.
     */
    void onProgress(final PendingUpload pendingUpload, final long bytesUploaded, final long filesize);
}
