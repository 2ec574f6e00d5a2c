package com.yahoo.mobile.client.android.flickr.cache;

/**
 * Hands the outcome of a sent favorite change to one listener on the handler.
 */
final class PhotoSetTask implements Runnable {
    private FavoriteListener listener;
    private PendingFavoriteEntry entry;
    private int code;

    PhotoSetTask(FavoriteQueue manager, FavoriteListener listener, PendingFavoriteEntry entry,
            int code) {
        super();
        this.listener = listener;
        this.entry = entry;
        this.code = code;
    }

    @Override
    public final void run() {
        listener.onFavoriteChanged(new LikeEvent(entry.favorite, code));
    }
}
