/*
 * Handler task that tells one listener an album op waiting on an upload was dropped, by calling
 * onStatus with -1.
 */
package com.yahoo.mobile.client.android.flickr.cache;

final class StatusRunnable implements Runnable {
    private UploadCompletionRunnable completion;
    private AlbumOperationListener listener;

    StatusRunnable(UploadCompletionRunnable completion, AlbumOperationListener listener) {
        this.completion = completion;
        this.listener = listener;
    }

    @Override
    public final void run() {
        AlbumOperationListener albumOperationListener = this.listener;
        this.completion.callback.op.getAlbum();
        albumOperationListener.onStatus(-1);
    }
}
