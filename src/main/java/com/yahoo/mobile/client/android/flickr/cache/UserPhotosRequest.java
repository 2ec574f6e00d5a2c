/*
 * One page request for a user's photos: execute asks the Flickr client for a page of the user's
 * photos, and parse returns the photo list from the response.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import com.yahoo.mobile.client.android.flickr.cache.request.Request;
import com.yahoo.mobile.client.android.share.flickr.Flickr;
import com.yahoo.mobile.client.android.share.flickr.FlickrPhoto;
import com.yahoo.mobile.client.android.share.flickr.FlickrResponseListener;

/** Requests the photos of a user */
final class UserPhotosRequest extends BaseSearchTask<FlickrPhoto[]> {
    /**
     * Read only in execute, for the page size sent with each call, so the request's own pageSize
     * field has no effect here.
     */
    private UserPhotoCache parent;

    public UserPhotosRequest(UserPhotoCache photoCache, Request request) {
        super(request);
        this.parent = photoCache;
    }

    @Override
    public final long execute(Flickr flickr, FlickrResponseListener listener) {
        // Passes the parent's page size rather than the request's pageSize.
        return flickr.getPeoplePhotos(request.type, request.page, parent.pageSize, listener);
    }

    /**
     * Returns the response's photo array as the result of this page.
     */
    @Override
    public final FlickrPhoto[] parse(FlickrResponseListener listener) {
        return listener.getPhotoList();
    }

    @Override
    public final String getName() {
        return "FlickrUserPhotos";
    }
}
