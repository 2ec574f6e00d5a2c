/*
 * Database task that deletes one pending favorite row once the database is ready, and does nothing
 * when the database passed in is null.
 */
package com.yahoo.mobile.client.android.flickr.cache;

final class PhotoSetRemovalCallback implements DatabaseCallback {
    private PendingFavoriteEntry entry;

    PhotoSetRemovalCallback(FavoriteQueue manager, PendingFavoriteEntry entry) {
        super();
        this.entry = entry;
    }

    @Override
    public final void onReady(PendingDatabase db) {
        // remove entry
        if (db != null) db.favorites.delete(entry);
    }
}
