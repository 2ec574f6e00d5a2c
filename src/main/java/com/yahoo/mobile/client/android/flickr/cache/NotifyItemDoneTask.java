package com.yahoo.mobile.client.android.flickr.cache;

final class NotifyItemDoneTask implements Runnable {
    private com.crashlytics.android.c.bt listener;
    private AlbumPost post;
    private int errorCode;

    NotifyItemDoneTask(final ItemRequestCallback itemRequestCallback,
                       final com.crashlytics.android.c.bt itemListener,
                       final AlbumPost albumPost, final int n) {
        this.listener = itemListener;
        this.post = albumPost;
        this.errorCode = n;
    }

    @Override
    public final void run() {}
}
