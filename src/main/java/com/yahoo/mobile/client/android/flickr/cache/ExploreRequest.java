/*
 * Fetches one page of interestingness photos at the request's page and page size for a
 * PhotoPagedLoader, and parses the response as a photo list.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import com.yahoo.mobile.client.android.share.flickr.Flickr;
import com.yahoo.mobile.client.android.share.flickr.FlickrPhoto;
import com.yahoo.mobile.client.android.share.flickr.FlickrResponseListener;
import com.yahoo.mobile.client.android.flickr.cache.request.Request;

final class ExploreRequest extends BaseSearchTask<FlickrPhoto[]> {
    private PhotoPagedLoader owner;

    public ExploreRequest(PhotoPagedLoader photoPagedLoader, Request request) {
        super(request);
        this.owner = photoPagedLoader;
    }

    @Override
    public final long execute(Flickr connection, FlickrResponseListener listener) {
        // The call runs only when the request type equals the owner's userId; otherwise it returns
        // -1 and sends nothing.
        return this.request.type.equals(this.owner.userId) ? connection.interestingnessGetList(this.request.page, this.request.pageSize, null, null, listener) : -1;
    }

    @Override
    public final FlickrPhoto[] parse(FlickrResponseListener listener) {
        return listener.getPhotoList();
    }

    @Override
    public final String getName() {
        return "FlickrExplore";
    }
}
