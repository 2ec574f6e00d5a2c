package com.yahoo.mobile.client.android.flickr.cache;

/**
 * Runs a favorite success callback on the handler; the stored code is not consulted.
 */
final class PhotoSetTask implements Runnable {
    private FavoriteListener listener;
    private PendingFavoriteEntry entry;
    private int code;

    PhotoSetTask(PostQueueManager manager, FavoriteListener listener, PendingFavoriteEntry entry,
            int code) {
        super();
        this.listener = listener;
        this.entry = entry;
        this.code = code;
    }

    @Override
    public final void run() {
        listener.onFavoriteSucceeded(entry.favorite);
    }
}
