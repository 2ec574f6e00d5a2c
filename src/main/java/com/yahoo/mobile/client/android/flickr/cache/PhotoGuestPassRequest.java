/*
 * One queued request that asks Flickr for a photo's guest pass through getPhotoGuestPass and takes
 * the response's content url as its result.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import com.yahoo.mobile.client.android.share.flickr.Flickr;
import com.yahoo.mobile.client.android.share.flickr.FlickrResponseListener;

/**
 * Fetch request for one photo's guest pass url, keyed by photo id alone.
 */
final class PhotoGuestPassRequest extends FlickrRequest<String> {

    /**
     * Set only in the constructor; the cache argument is not kept.
     */
    private String photoId;

    public PhotoGuestPassRequest(PhotoStringCache cache, String photoId) {
        this.photoId = photoId;
    }

    @Override
    public final long execute(Flickr fapi, FlickrResponseListener listener){
        return fapi.getPhotoGuestPass(photoId, listener);
    }

    /**
     * Equality and hash use only the photo id, so two requests for the same photo compare equal.
     */
    @Override
    public final boolean equals(Object object) {
        if (object == this) {
            return true;
        } else if (object == null || !(object instanceof PhotoGuestPassRequest)) {
            return false;
        }
        // Throws if this request's photo id is null.
        return ((PhotoGuestPassRequest)object).photoId.equals(photoId);
    }

    @Override
    public final int hashCode() {
        // Matches equals by using the photo id alone; throws NullPointerException when the id is
        // null.
        return photoId.hashCode();
    }

    @Override
    public final String parse(FlickrResponseListener fapi) {
        return fapi.getContentUrl();
    }

    @Override
    public final String getName() {
        // A fixed name shared by every instance, whatever the photo.
        return "FlickrPhotoGuestPassUrl";
    }
}
