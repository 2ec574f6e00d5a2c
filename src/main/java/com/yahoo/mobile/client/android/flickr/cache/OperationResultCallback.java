/*
 * Database step posted by AlbumResponseHandler that deletes the finished album entry from the
 * stored albums table. It does nothing when the database is null.
 */
package com.yahoo.mobile.client.android.flickr.cache;

final class OperationResultCallback implements DatabaseCallback {
    private AlbumResponseHandler owner;

    OperationResultCallback(AlbumResponseHandler albumResponseHandler) {
        this.owner = albumResponseHandler;
    }

    @Override
    public final void onReady(PendingDatabase pendingDatabase) {
        if (pendingDatabase != null) {
            pendingDatabase.albums.delete(this.owner.operation);
        }
    }
}
