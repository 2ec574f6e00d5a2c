/*
 * Holds one day's photo ids with the generation and timestamp that storePhotoIds checks before
 * replacing an entry.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import java.util.Date;

final class CachedPhotoIds {
    final String[] photoIds;
    final int generation;
    final Date timestamp;

    public CachedPhotoIds(String[] photoIds, int generation, Date timestamp) {
        this.photoIds = photoIds;
        this.generation = generation;
        this.timestamp = timestamp;
    }
}
