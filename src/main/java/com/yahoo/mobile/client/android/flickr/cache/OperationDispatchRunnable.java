/*
 * Hands one AlbumOperationListener every operation in a list, in list order, through
 * onAlbumChanged. The list is kept as given, and the LoadedOpsRunnable argument is not stored.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import java.util.List;

final class OperationDispatchRunnable implements Runnable {
    private List operations;
    private AlbumOperationListener listener;

    OperationDispatchRunnable(LoadedOpsRunnable operationQueue, List list, AlbumOperationListener albumOperationListener) {
        this.operations = list;
        this.listener = albumOperationListener;
    }

    @Override
    public final void run() {
        for (PendingAlbumEntry pendingAlbumEntry : (List<PendingAlbumEntry>) this.operations) {
            this.listener.onAlbumChanged(pendingAlbumEntry.getAlbum());
        }
    }
}
