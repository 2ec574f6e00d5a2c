/*
 * Receives the shared PendingDatabase on the executor thread; the database is null when opening it
 * failed.
 */
package com.yahoo.mobile.client.android.flickr.cache;

public interface DatabaseCallback {
    void onReady(PendingDatabase database);
}
