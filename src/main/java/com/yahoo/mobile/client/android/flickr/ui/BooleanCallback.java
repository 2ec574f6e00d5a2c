package com.yahoo.mobile.client.android.flickr.ui;

/**
 * Callback interface for receiving boolean results.
 *
 */
public interface BooleanCallback {
    /**
     * Gets a single yes/no outcome from an asynchronous operation.
     */
    void onResult(boolean result);
}
