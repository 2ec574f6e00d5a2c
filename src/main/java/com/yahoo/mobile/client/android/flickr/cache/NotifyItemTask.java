/*
 * Holds one listener and the album post just added by ItemSyncManager.enqueueItem, which posts one
 * instance of this task per registered listener.
 */
package com.yahoo.mobile.client.android.flickr.cache;

final class NotifyItemTask implements Runnable {
    private ItemSyncListener listener;
    private AlbumPost post;

    NotifyItemTask(final ItemSyncManager itemSyncManager,
                   final ItemSyncListener itemListener, final AlbumPost albumPost) {
        this.listener = itemListener;
        this.post = albumPost;
    }

    @Override
    public final void run() {}
}
