/*
 * Callback that SyncQueue posts through NotifyListenerTask when a queued topic change finishes.
 */
package com.yahoo.mobile.client.android.flickr.cache;

public interface SyncListener {
    void onChanged();
}
