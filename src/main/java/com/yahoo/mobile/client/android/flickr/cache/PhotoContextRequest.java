/*
 * Network request for all contexts of one photo, run by the RequestQueue in PhotoContextCache.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import com.yahoo.mobile.client.android.share.flickr.FlickrPhotoContext;
import com.yahoo.mobile.client.android.share.flickr.Flickr;
import com.yahoo.mobile.client.android.share.flickr.FlickrResponseListener;

/* package */ final class PhotoContextRequest extends FlickrRequest<FlickrPhotoContext> {
    public PhotoContextRequest(PhotoContextCache photoContextCache, String photoId) {
        super();
        this.photoId = photoId;
    }

    @Override
    public final long execute(Flickr flickr, FlickrResponseListener listener) {
        // Returns whatever long the Flickr client returns for this call; parse later reads the
        // result from the same listener.
        return flickr.getPhotoAllContexts(photoId, listener);
    }

    /**
     * Only photoId is compared, and hashCode uses only photoId too, so requests for the same photo
     * are equal and hash alike.
     */
    @Override
    public final boolean equals(Object that) {
        if (that == this) {
            return true;
        }
        if (that != null && that instanceof PhotoContextRequest) {
            return ((PhotoContextRequest) that).photoId.equals(photoId);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return photoId.hashCode();
    }

    @Override
    public final FlickrPhotoContext parse(FlickrResponseListener listener) {
        // Reads the photo context that the listener collected for this request.
        return listener.getPhotoContext();
    }

    @Override
    public final String getName() {
        return "FlickrPhotoContext";
    }

    private String photoId;
}
