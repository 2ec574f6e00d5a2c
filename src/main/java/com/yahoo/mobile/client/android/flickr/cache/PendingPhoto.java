/*
 * Pairs a queued entry id with the AlbumPost it refers to; getItem reads the post under the same
 * object lock as the id.
 */
package com.yahoo.mobile.client.android.flickr.cache;

public final class PendingPhoto extends PendingEntry {

    private AlbumPost photo;

    PendingPhoto(long entryId, AlbumPost photo) {
        super(entryId);
        this.photo = photo;
    }

    public synchronized AlbumPost getItem() {
        return photo;
    }

}
