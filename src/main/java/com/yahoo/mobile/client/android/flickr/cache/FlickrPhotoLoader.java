package com.yahoo.mobile.client.android.flickr.cache;

import android.net.ConnectivityManager;
import android.os.Handler;

import com.yahoo.mobile.client.android.flickr.cache.request.Request;
import com.yahoo.mobile.client.android.share.flickr.Flickr;
import com.yahoo.mobile.client.android.share.flickr.FlickrPhoto;

/**
 * Loads batches of {@link FlickrPhoto}.
 */
public final class FlickrPhotoLoader extends
        BaseFlickrRequest<FlickrPhoto> {

    public FlickrPhotoLoader(ConnectivityManager connectivity,
                             Handler handler, Flickr flickrApi, NetworkMonitor networkMonitor, PhotoInfoCache photoInfoCache) {
        // 500 and the item class go to the base request; the page size is 25, from getPageSize.
        super(connectivity, handler, flickrApi, networkMonitor, 500, FlickrPhoto.class, photoInfoCache);
    }

    @Override
    protected final BaseSearchTask createLoader(Request key) {
        // The pageSize field carries the page size, the same way the page cache keys use it.
        Request request = key.toBuilder().setPageSize(25).build();
        return new PhotoBatchRequest(this, request);
    }

    @Override
    public final int getPageSize() {
        // Must match the pageSize set in createRequest, or cached keys and fetched pages won't line
        // up.
        return 25;
    }
}
