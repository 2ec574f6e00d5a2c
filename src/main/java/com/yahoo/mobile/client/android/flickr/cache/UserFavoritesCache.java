/*
 * Paged cache of favourite photos that builds FavoritesRequest loaders. It forces every request to
 * a page size of 25 and passes PhotoInfoCache and the other dependencies to BaseFlickrRequest.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import android.net.ConnectivityManager;
import android.os.Handler;

import com.yahoo.mobile.client.android.flickr.cache.request.Request;
import com.yahoo.mobile.client.android.share.flickr.Flickr;
import com.yahoo.mobile.client.android.share.flickr.FlickrPhoto;

public final class UserFavoritesCache extends BaseFlickrRequest<FlickrPhoto> {
    public UserFavoritesCache(ConnectivityManager connMgr,
            Handler handler,
            Flickr flickr,
            NetworkMonitor networkMonitor,
            PhotoInfoCache photoInfoCache) {
        super(connMgr, handler, flickr, networkMonitor, 100, FlickrPhoto.class, photoInfoCache);
    }

    @Override
    protected final BaseSearchTask createLoader(Request request) {
        // Overrides any page size the caller set; for example, page 3 with size 50 becomes page 3
        // with size 25.
        Request newRequest = request.toBuilder().setPageSize(getPageSize()).build();
        return new FavoritesRequest(this, newRequest);
    }

    @Override
    public final int getPageSize() {
        return 25;
    }
}
