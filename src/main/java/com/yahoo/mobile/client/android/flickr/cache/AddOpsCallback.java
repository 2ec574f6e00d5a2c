/*
 * Database callback that writes the resolved album ids of a batch of pending album entries back to
 * storage. It does nothing if the database is null.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import java.util.List;

final class AddOpsCallback implements DatabaseCallback {
    private List ops;

    AddOpsCallback(AlbumSyncer owner, List ops) {
        this.ops = ops;
    }

    @Override
    public final void onReady(PendingDatabase db) {
        if (db != null) {
            db.albums.updateAlbumIds(this.ops);
        }
    }
}
