/*
 * Posted last by AlbumResponseHandler, it calls AlbumSyncer.startNextOp so that the next album
 * operation starts after the queued status notices.
 */
package com.yahoo.mobile.client.android.flickr.cache;

final class CompletionRunnable implements Runnable {
    private AlbumResponseHandler owner;

    CompletionRunnable(AlbumResponseHandler albumResponseHandler) {
        this.owner = albumResponseHandler;
    }

    @Override
    public final void run() {
        AlbumSyncer.startNextOp(this.owner.owner);
    }
}
