package com.yahoo.mobile.client.android.flickr.upload;

/**
 * Listens for the result of a checksum or photo deduplication request.
 *
 */
public interface UploadStatusListener {
    /**
     * allowed means upload permitted for checksum, or duplicate for dedup; info carries the
     * checksum status or the duplicate photo id.
     */
    void onUploadStatus(UploadResult result, boolean allowed, String info);
}
