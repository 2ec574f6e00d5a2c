/*
 * Database callback that inserts one pending favorite entry into the favorites table, doing
 * nothing when the database could not be opened.
 */
package com.yahoo.mobile.client.android.flickr.cache;

final class InsertEntryCallback implements DatabaseCallback {
    private PendingFavoriteEntry entry;

    InsertEntryCallback(FavoriteQueue manager, PendingFavoriteEntry entry) {

        this.entry = entry;
    }

    @Override
    public final void onReady(PendingDatabase database) {
        if (database != null) {
            database.favorites.insert(entry);
        }
    }
}
