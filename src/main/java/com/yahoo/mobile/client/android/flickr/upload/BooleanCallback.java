/*
 * Callback interface that reports whether an operation succeeded as one boolean.
 */
package com.yahoo.mobile.client.android.flickr.upload;

public interface BooleanCallback {
    void onResult(boolean success);
}
