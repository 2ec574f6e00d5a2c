/*
 * Fetches one page of photos for a request key and returns the parsed photo list. execute reads
 * the request field inherited from BaseSearchTask.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import com.yahoo.mobile.client.android.flickr.cache.request.Request;
import com.yahoo.mobile.client.android.share.flickr.Flickr;
import com.yahoo.mobile.client.android.share.flickr.FlickrPhoto;
import com.yahoo.mobile.client.android.share.flickr.FlickrResponseListener;

final class PhotoBatchRequest extends BaseSearchTask<FlickrPhoto[]> {
    public PhotoBatchRequest(FlickrPhotoLoader loader, Request searchKey) {
        super(searchKey);
    }

    @Override
    public final long execute(Flickr api, FlickrResponseListener listener) {
        // Passes the key's page and pageSize straight through.
        return api.getBatchPhotos(request.type, request.page, request.pageSize, listener);
    }

    @Override
    public final String getName() {
        return "FlickrContactActivityBatchPhotos";
    }

    @Override
    public final FlickrPhoto[] parse(FlickrResponseListener response) {
        // Returns the response's photo list unchanged by this class.
        return response.getPhotoList();
    }

}
