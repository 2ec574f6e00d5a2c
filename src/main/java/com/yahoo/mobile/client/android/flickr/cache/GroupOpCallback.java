package com.yahoo.mobile.client.android.flickr.cache;

/**
 * Codes come from finished operations, or -1 for a cancelled upload.
 */
public interface GroupOpCallback {
    /**
     * This method is invoked to report the status of a
     * request that was previously queued.
     *
     * @param code the result code
     */
    void onStatus(int code);
}
