/*
 * Database callback that inserts a newly queued pending album entry into storage; it is skipped
 * when the database is null.
 */
package com.yahoo.mobile.client.android.flickr.cache;

final class PersistNewOpCallback implements DatabaseCallback {
    private PendingAlbumEntry op;

    PersistNewOpCallback(AlbumSyncer owner, PendingAlbumEntry op) {
        this.op = op;
    }

    @Override
    public final void onReady(PendingDatabase db) {
        if (db != null) {
            db.albums.insert(this.op);
        }
    }
}
