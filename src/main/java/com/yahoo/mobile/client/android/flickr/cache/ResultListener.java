/*
 * Passed to CacheStore.getOrLoad; receives one item and an error code.
 */
package com.yahoo.mobile.client.android.flickr.cache;

public interface ResultListener<T> {
    void onResult(T obj, int errorCode);
}
