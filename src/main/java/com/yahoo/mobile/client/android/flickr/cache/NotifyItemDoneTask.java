/*
 * Carries one listener, the finished album post and the upload's result code from
 * ItemRequestCallback, for delivery on the handler.
 */
package com.yahoo.mobile.client.android.flickr.cache;

final class NotifyItemDoneTask implements Runnable {
    private ItemSyncListener listener;
    private AlbumPost post;
    /**
     * The result code exactly as ItemRequestCallback.onResult received it.
     */
    private int errorCode;

    NotifyItemDoneTask(final ItemRequestCallback itemRequestCallback,
                       final ItemSyncListener itemListener,
                       final AlbumPost albumPost, final int n) {
        this.listener = itemListener;
        this.post = albumPost;
        this.errorCode = n;
    }

    @Override
    public final void run() {}
}
