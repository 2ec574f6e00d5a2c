/*
 * Callbacks reporting when a load starts, finishes or fails.
 */
package com.yahoo.mobile.client.android.flickr.adapter.feed;

public interface LoadCallbacks {
    void onLoadStarted();
    void onLoadFinished();
    void onLoadFailed();
}
