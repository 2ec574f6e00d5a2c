/*
 * Carries a single LikeEvent in a public mutable field.
 */
package com.yahoo.mobile.client.android.flickr.cache;

public final class SyncHolder {

    public LikeEvent event;

    public SyncHolder(FavoriteQueue favoriteQueue) {
        super();
    }
}
