package com.yahoo.mobile.client.android.flickr.cache;

import java.util.List;

/**
 * Replaces every stored album operation with the given list; a null database is skipped.
 */
final class ListResultCallback implements DatabaseCallback {
    private List list;

    ListResultCallback(AlbumSyncer albumSyncer, List list) {
        this.list = list;
    }

    @Override
    public final void onReady(PendingDatabase pendingDatabase) {
        if (pendingDatabase != null) {
            pendingDatabase.albums.replaceAll(this.list);
        }
    }
}
