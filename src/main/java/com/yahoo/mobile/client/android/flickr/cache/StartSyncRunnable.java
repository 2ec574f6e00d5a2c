/*
 * Handler task posted by the syncer's constructor; its first run starts loading persisted ops.
 */
package com.yahoo.mobile.client.android.flickr.cache;

final class StartSyncRunnable implements Runnable {
    private AlbumSyncer owner;

    StartSyncRunnable(AlbumSyncer owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        AlbumSyncer.startNextOp(this.owner);
    }
}
