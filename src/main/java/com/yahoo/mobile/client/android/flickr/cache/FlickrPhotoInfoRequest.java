/*
 * Describes a single photo-info fetch for the request machinery. execute starts the network call
 * through Flickr with the stored photo id and credentials, parse pulls the FlickrPhoto out of the
 * response listener, and getName labels the request. Equality and hashing depend only on the photo
 * id, so two requests for the same photo compare equal regardless of their credentials.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import com.yahoo.mobile.client.android.share.flickr.FlickrPhoto;
import com.yahoo.mobile.client.android.share.flickr.Flickr;
import com.yahoo.mobile.client.android.share.flickr.FlickrResponseListener;

/**
 * Attempts to download the details of a photo
 */
final class FlickrPhotoInfoRequest extends FlickrRequest<FlickrPhoto> {
    private String photoId;
    private String secret;
    private String accessToken;
    private String tokenSecret;

    public FlickrPhotoInfoRequest(PhotoInfoCache pc, String photoId, String s, String accessToken,
            String tokenSecret) {
        this.photoId = photoId;
        this.secret = null;
        this.accessToken = accessToken;
        this.tokenSecret = tokenSecret;
    }

    @Override
    public long execute(Flickr flickr, FlickrResponseListener rl) {
        return flickr.getPhotoInfo(photoId, secret, accessToken, tokenSecret, rl);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj == null || !(obj instanceof FlickrPhotoInfoRequest)) {
            return false;
        }
        // photoId must be non-null, since it is dereferenced here and in hashCode.
        return ((FlickrPhotoInfoRequest) obj).photoId.equals(photoId);
    }

    @Override
    public int hashCode() {
        return photoId.hashCode();
    }

    @Override
    public FlickrPhoto parse(FlickrResponseListener frl) {
        return frl.getPhotoInfo();
    }

    @Override
    public String getName() {
        return "FlickrPhotoInfo";
    }

}
