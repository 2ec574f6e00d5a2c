package com.yahoo.mobile.client.android.flickr.task.api;

/**
 * Told how far the body of an API request has been sent.
 */
public interface ApiCallback {
    /**
     * @param sent bytes written so far
     * @param total bytes of the whole body, -1 when unknown
     */
    void onProgress(long sent, long total);
}
