/*
 * Posted by AlbumResponseHandler once per listener. run passes only the result status to onStatus,
 * and the album it holds is not forwarded.
 */
package com.yahoo.mobile.client.android.flickr.cache;

final class StatusNotifyRunnable implements Runnable {
    private AlbumOperationListener listener;
    private AlbumOperation album;
    private int status;

    StatusNotifyRunnable(AlbumResponseHandler albumResponseHandler, AlbumOperationListener albumOperationListener, AlbumOperation albumOperation, int i) {
        this.listener = albumOperationListener;
        this.album = albumOperation;
        this.status = i;
    }

    @Override
    public final void run() {
        this.listener.onStatus(this.status);
    }
}
