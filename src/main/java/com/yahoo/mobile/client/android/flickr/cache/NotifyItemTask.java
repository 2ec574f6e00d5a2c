package com.yahoo.mobile.client.android.flickr.cache;

final class NotifyItemTask implements Runnable {
    private com.crashlytics.android.c.bt listener;
    private AlbumPost post;

    NotifyItemTask(final ItemSyncManager itemSyncManager,
                   final com.crashlytics.android.c.bt itemListener, final AlbumPost albumPost) {
        this.listener = itemListener;
        this.post = albumPost;
    }

    @Override
    public final void run() {}
}
