/*
 * Runs on the database thread and reads every stored favorite entry. It then posts the list, or
 * null when there is no database, to the manager's handler to finish loading there.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import java.util.List;

final class LoadListCallback implements DatabaseCallback {
    final FavoriteQueue manager;

    LoadListCallback(FavoriteQueue manager) {
        this.manager = manager;
    }

    @Override
    public final void onReady(PendingDatabase database) {
        List<? extends PendingEntry> entries = null;

        if (database != null) {
            entries = database.favorites.getAll();
        }

        manager.handler.post(new LoadedListRunnable(this, entries));

    }
}
