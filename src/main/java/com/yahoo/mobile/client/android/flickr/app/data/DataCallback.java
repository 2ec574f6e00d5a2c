/*
 * A single-method listener; DataContextImpl relays each load through it to a proxy's callbacks.
 */
package com.yahoo.mobile.client.android.flickr.app.data;

/**
 * Told when a data context loaded a page of items (or failed to): how many items it holds now
 * and the error code of the load, 0 for success.
 */
public interface DataCallback<T> {
    void onDataLoaded(int count, int errorCode);
}
