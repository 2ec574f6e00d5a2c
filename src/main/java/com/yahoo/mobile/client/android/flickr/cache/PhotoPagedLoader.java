package com.yahoo.mobile.client.android.flickr.cache;

import android.net.ConnectivityManager;
import android.os.Handler;

import com.yahoo.mobile.client.android.share.flickr.Flickr;
import com.yahoo.mobile.client.android.share.flickr.FlickrPhoto;
import com.yahoo.mobile.client.android.flickr.cache.request.Request;

/**
 * Paged loader for photos, used only when the request type equals userId.
 */
public final class PhotoPagedLoader extends BaseFlickrRequest<FlickrPhoto> {
    final String userId;

    public PhotoPagedLoader(ConnectivityManager connMgr, Handler handler, Flickr connection,
            NetworkMonitor monitor, String userId, PhotoInfoCache photoInfoCache) {
        super(connMgr, handler, connection, monitor, 100, FlickrPhoto.class, photoInfoCache);
        this.userId = userId;
    }

    @Override
    protected final BaseSearchTask createLoader(Request request) {
        // Every page is fetched 25 at a time, matching getPageSize regardless of the caller's
        // pageSize.
        request = request.toBuilder().setPageSize(25).build();
        return new ExploreRequest(this, request);
    }

    @Override
    public final int getPageSize() {
        return 25;
    }
}
