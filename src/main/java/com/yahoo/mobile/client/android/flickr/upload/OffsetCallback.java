/*
 * Callback interface that delivers one offset value as a long.
 */
package com.yahoo.mobile.client.android.flickr.upload;

public interface OffsetCallback {
    void onOffset(long offset);
}
