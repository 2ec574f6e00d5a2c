/*
 * Reads every pending safety-level preference change from the database and hands the list to a
 * ListResultListener by posting a ListNotifier to the owning queue's handler.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import java.util.List;

final class AlbumsFetchListener implements DatabaseCallback {
    final ListResultListener callback;
    private PrefsChangeQueue owner;

    AlbumsFetchListener(PrefsChangeQueue owner, ListResultListener callback) {
        this.owner = owner;
        this.callback = callback;
    }

    public final void onReady(PendingDatabase db) {
        // A null database yields a null list, which is still posted, so the callback hears back
        // either way.
        List photosSearchTasks = db == null ? null : db.prefsSafetyLevel.getAll();
        this.owner.handler.post(new ListNotifier(this, photosSearchTasks));
    }
}
