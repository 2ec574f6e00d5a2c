/*
 * Fetches one page of a user's albums. execute passes the request's type, page and pageSize to
 * getPhotoSetList, and parse reads the album array from the same response listener; AlbumCache
 * builds it with the page size set to 24.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import com.yahoo.mobile.client.android.flickr.cache.request.Request;
import com.yahoo.mobile.client.android.share.flickr.Flickr;
import com.yahoo.mobile.client.android.share.flickr.FlickrPhotoSet;
import com.yahoo.mobile.client.android.share.flickr.FlickrResponseListener;

final class UserAlbumsRequest extends BaseSearchTask<FlickrPhotoSet[]> {

    /**
     * The cache argument is not stored.
     */
    public UserAlbumsRequest(AlbumCache cache, Request request){
        super(request);
    }

    @Override
    public long execute(Flickr api, FlickrResponseListener responseListener) {
        return api.getPhotoSetList(request.type, request.page, request.pageSize, responseListener);
    }

    @Override
    public FlickrPhotoSet[] parse(FlickrResponseListener responseListener) {
        return responseListener.getPhotoSetList();
    }

    @Override
    public String getName() {
        return "FlickrUserAlbums";
    }
}
