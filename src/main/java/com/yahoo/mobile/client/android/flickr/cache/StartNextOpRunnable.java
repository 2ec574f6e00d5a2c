/*
 * Handler task that makes one attempt to send the head of the album queue.
 */
package com.yahoo.mobile.client.android.flickr.cache;

final class StartNextOpRunnable implements Runnable {
    private AlbumSyncer owner;

    StartNextOpRunnable(AlbumSyncer owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        AlbumSyncer.startNextOp(this.owner);
    }
}
