/*
 * Receives the status code of a finished photo flag request.
 */
package com.yahoo.mobile.client.android.flickr.cache;

public interface FlagListener {
    void onFlagProgress(int i);
}
