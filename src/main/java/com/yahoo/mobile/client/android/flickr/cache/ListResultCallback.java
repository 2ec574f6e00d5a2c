package com.yahoo.mobile.client.android.flickr.cache;

import java.util.List;

/**
 * Writes the new album ids of the given operations; a null database is skipped.
 */
final class ListResultCallback implements DatabaseCallback {
    private List list;

    ListResultCallback(AlbumSyncer albumSyncer, List list) {
        this.list = list;
    }

    @Override
    public final void onReady(PendingDatabase pendingDatabase) {
        if (pendingDatabase != null) {
            pendingDatabase.albums.updateAlbumIds(this.list);
        }
    }
}
