/*
 * Describes one fetch of a gallery's info. execute starts the call on the Flickr client with a
 * response listener, and parse reads the gallery back from the listener it is given.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import com.yahoo.mobile.client.android.share.flickr.FlickrGallery;
import com.yahoo.mobile.client.android.share.flickr.Flickr;
import com.yahoo.mobile.client.android.share.flickr.FlickrResponseListener;

final class GalleryInfoRequest extends FlickrRequest<FlickrGallery> {
    private final String galleryId;

    public GalleryInfoRequest(GalleryCache galleryCache, String galleryId) {
        this.galleryId = galleryId;
    }

    @Override
    public final long execute(Flickr flickr, FlickrResponseListener listener) {
        return flickr.getGalleryInfo(galleryId, listener);
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        // The instanceof test is false for null, so the null check does not change the result.
        if (obj == null || !(obj instanceof GalleryInfoRequest)) {
            return false;
        }

        GalleryInfoRequest other = (GalleryInfoRequest) obj;
        // Equality rests only on galleryId, which matches hashCode; galleryId must be non-null, or
        // equals and hashCode throw NullPointerException.
        return other.galleryId.equals(galleryId)
            && other.galleryId.equals(galleryId);
    }

    @Override
    public final int hashCode() {
        return galleryId.hashCode();
    }

    @Override
    public final FlickrGallery parse(FlickrResponseListener listener) {
        return listener.getGallery();
    }

    @Override
    public final String getName() {
        return "GalleryInfo";
    }
}
