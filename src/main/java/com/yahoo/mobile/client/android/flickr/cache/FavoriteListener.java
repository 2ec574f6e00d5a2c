package com.yahoo.mobile.client.android.flickr.cache;

/**
 * Told of each queued favorite change, and of its outcome once it has been sent.
 */
public interface FavoriteListener {
    /** A change was queued (or loaded from the database) and waits to be sent. */
    void onFavoriteChanging(LikeEvent event);

    /** A change was sent; the event carries the result. */
    void onFavoriteChanged(LikeEvent event);
}
