/*
 * Callback interface for sync progress, taking a string and an int.
 */
package com.yahoo.mobile.client.android.flickr.cache;

public interface SyncProgressListener {
    void onSyncProgress(String str, int i);
}
