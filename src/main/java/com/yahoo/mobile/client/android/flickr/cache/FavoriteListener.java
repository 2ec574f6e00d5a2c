package com.yahoo.mobile.client.android.flickr.cache;

/**
 * Receives the outcome of a queued favorite change.
 */
public interface FavoriteListener {
    void onFavoriteSucceeded(LikeEvent event);

    void onFavoriteFailed(LikeEvent event);
}
