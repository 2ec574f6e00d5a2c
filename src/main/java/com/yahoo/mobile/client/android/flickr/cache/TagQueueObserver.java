/*
 * Single-method callback interface that hands an int result to the observer.
 */
package com.yahoo.mobile.client.android.flickr.cache;

/**
 * Observer callback that receives only an integer status, where -1 marks a cancellation.
 */
public interface TagQueueObserver {
    public void onResult(int result);
}
