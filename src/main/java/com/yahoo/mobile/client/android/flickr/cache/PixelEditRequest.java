/*
 * Describes a fetch of pixel-edit info for one photo id. execute passes the id to the Flickr
 * client, parse reads the info from the listener, and equals and hashCode identify requests by
 * photo id alone, with null allowed.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import com.yahoo.mobile.client.android.share.flickr.FlickrPixelEditInfo;
import com.yahoo.mobile.client.android.share.flickr.Flickr;
import com.yahoo.mobile.client.android.share.flickr.FlickrResponseListener;

final class PixelEditRequest extends FlickrRequest<FlickrPixelEditInfo> {
    private String photoId;

    PixelEditRequest(String id) {
        this.photoId = id;
    }

    @Override
    public final long execute(Flickr flickr, FlickrResponseListener listener) {
        return flickr.getPixelEditInfo(photoId, listener);
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // getClass comparison means only objects of exactly this class can be equal.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        PixelEditRequest that = (PixelEditRequest) obj;

        // Two null ids count as equal, and a null id never equals a non-null one.
        if (photoId != null ? !photoId.equals(that.photoId) : that.photoId != null) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // A null id hashes to 0, consistent with equals treating two null ids as equal.
        return photoId != null ? photoId.hashCode() : 0;
    }

    @Override
    public final FlickrPixelEditInfo parse(FlickrResponseListener listener) {
        return listener.getPixelEditInfo();
    }

    @Override
    public final String getName() {
        return "FlickrGetPhotoPixelEdit";
    }
}
