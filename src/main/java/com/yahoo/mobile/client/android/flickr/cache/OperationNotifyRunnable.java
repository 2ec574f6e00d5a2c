/*
 * Handler task that hands one newly queued album operation to one listener, so listener code runs
 * on the handler and not inside enqueue.
 */
package com.yahoo.mobile.client.android.flickr.cache;

final class OperationNotifyRunnable implements Runnable {
    private AlbumOperationListener listener;
    private AlbumOperation operation;

    OperationNotifyRunnable(AlbumSyncer owner, AlbumOperationListener listener, AlbumOperation operation) {
        this.listener = listener;
        this.operation = operation;
    }

    @Override
    public final void run() {
        this.listener.onAlbumChanged(this.operation);
    }
}
