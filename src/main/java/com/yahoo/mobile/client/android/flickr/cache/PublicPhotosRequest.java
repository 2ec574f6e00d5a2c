/*
 * One page request for a user's public photos, built by PublicPhotosLoader, which fixes the page
 * size at 25; execute calls the Flickr client and parse returns the photo list from the response.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import com.yahoo.mobile.client.android.flickr.cache.request.Request;
import com.yahoo.mobile.client.android.share.flickr.Flickr;
import com.yahoo.mobile.client.android.share.flickr.FlickrPhoto;
import com.yahoo.mobile.client.android.share.flickr.FlickrResponseListener;

/** Requests the public photos of a user */
final class PublicPhotosRequest extends BaseSearchTask<FlickrPhoto[]> {
    /**
     * The loader argument is not stored; all paging values come from the request, which the loader
     * has already rebuilt with its page size.
     */
    public PublicPhotosRequest(PublicPhotosLoader publicPhotosLoader, Request publicPhotosRequest) {
        super(publicPhotosRequest);
    }

    @Override
    public final long execute(Flickr flickr, FlickrResponseListener listener) {
        // Uses the request's pageSize for paging, unlike the user-photos request.
        return flickr.getPublicPhotos(request.type, request.page, request.pageSize, listener);
    }

    /**
     * Returns the response's photo array as the page result.
     */
    @Override
    public final FlickrPhoto[] parse(FlickrResponseListener listener) {
        return listener.getPhotoList();
    }

    @Override
    public final String getName() {
        return "FlickrUserPublicPhotos";
    }
}
