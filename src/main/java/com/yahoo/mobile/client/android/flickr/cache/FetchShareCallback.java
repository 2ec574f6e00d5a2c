/*
 * Reads all stored user-preference entries once the database is ready and posts them to the
 * preference queue's handler for FetchShareTask; a null database yields a null list.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import java.util.List;

final class FetchShareCallback implements DatabaseCallback {
    final PreferenceUpdateQueue queue;

    FetchShareCallback(PreferenceUpdateQueue queue) {
        this.queue = queue;
    }

    @Override
    public final void onReady(PendingDatabase database) {
        List results = database == null ? null : database.userPreferences.getAll();
        queue.handler.post(new FetchShareTask(this, results));
    }
}
