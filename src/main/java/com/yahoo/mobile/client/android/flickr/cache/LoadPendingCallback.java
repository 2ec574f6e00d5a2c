/*
 * Database callback that reads every persisted pending album entry and posts the list to the
 * syncer's handler. A null database posts null, which still marks loading as finished.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import java.util.List;

final class LoadPendingCallback implements DatabaseCallback {
    final AlbumSyncer manager;

    LoadPendingCallback(AlbumSyncer manager) {
        this.manager = manager;
    }

    @Override
    public final void onReady(PendingDatabase db) {
        List<PendingAlbumEntry> list = null;
        if (db != null) {
            list = (List<PendingAlbumEntry>) db.albums.getAll();
        }
        this.manager.handler.post(new LoadedOpsRunnable(this, list));
    }
}
