/*
 * Request that flags one photo by id through the Flickr connection and yields no parsed result.
 * Requests for the same photo id are equal and share a hash, whichever manager built them.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import com.yahoo.mobile.client.android.share.flickr.Flickr;
import com.yahoo.mobile.client.android.share.flickr.FlickrResponseListener;

final class FlagPhotoRequest extends FlickrRequest<Void> {
    private final String photoId;

    public FlagPhotoRequest(PhotoFlagManager photoFlagManager, String str) {
        this.photoId = str;
    }

    @Override
    public final long execute(Flickr connection, FlickrResponseListener listener) {
        return connection.flagPhoto(this.photoId, listener);
    }

    @Override
    public final boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o == null || !(o instanceof FlagPhotoRequest)) {
            return false;
        }
        // The photo id must be non-null, since equals and hashCode both dereference it.
        return ((FlagPhotoRequest) o).photoId.equals(this.photoId);
    }

    @Override
    public final int hashCode() {
        return this.photoId.hashCode();
    }

    @Override
    public final String getName() {
        return "FlickrFlagPhoto";
    }
}
