/*
 * Describes the removal of one photo's location for a RequestQueue; equality and hash rest on the
 * photo id alone, so the queue keeps one pending entry per photo.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import com.yahoo.mobile.client.android.share.flickr.Flickr;
import com.yahoo.mobile.client.android.share.flickr.FlickrResponseListener;

final class RemovePhotoLocationRequest extends FlickrRequest<Void> {

    private final String photoId;

    /**
     * The dispatcher argument is not stored.
     */
    public RemovePhotoLocationRequest(final PhotoLocationDispatcher dispatcher,
                                       final String photoId) {
        this.photoId = photoId;
    }

    @Override
    public final long execute(final Flickr flickr, final FlickrResponseListener listener) {
        return flickr.removePhotoLocation(photoId, listener);
    }

    @Override
    public final boolean equals(final Object o) {
        // Equal when the photo ids are equal; photoId must be non-null, or equals and hashCode
        // throw.
        return o == this || o != null
                && o instanceof RemovePhotoLocationRequest
                && ((RemovePhotoLocationRequest)o).photoId.equals(photoId);
    }

    @Override
    public final int hashCode() {
        return photoId.hashCode();
    }

    @Override
    public final String getName() {
        return "FlickrRemovePhotoLocation";
    }
}
