/*
 * Declares a callback with one argument-less method, onFinished, for signalling completion.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

public interface RefreshCallback {
    void onFinished();
}
