/*
 * Receives the status code of a finished photo delete.
 */
package com.yahoo.mobile.client.android.flickr.cache;

public interface ProgressListener {
    void onProgress(int i);
}
