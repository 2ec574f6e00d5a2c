/*
 * Request that deletes the photos named by one id string through the Flickr connection and yields
 * no parsed result. Two requests are equal only when their id strings match exactly.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import com.yahoo.mobile.client.android.share.flickr.Flickr;
import com.yahoo.mobile.client.android.share.flickr.FlickrResponseListener;

final class DeletePhotosRequest extends FlickrRequest<Void> {
    private final String photoIds;

    public DeletePhotosRequest(PhotoDeleteManager photoDeleteManager, String str) {
        this.photoIds = str;
    }

    @Override
    public final long execute(Flickr connection, FlickrResponseListener listener) {
        return connection.deletePhotos(this.photoIds, listener);
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // The getClass comparison rejects subclasses, but the class is final, so it behaves like
        // an instanceof check here.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        return this.photoIds.equals(((DeletePhotosRequest) o).photoIds);
    }

    @Override
    public final int hashCode() {
        return this.photoIds.hashCode();
    }

    @Override
    public final String getName() {
        return "FlickrPhotoDelete";
    }
}
