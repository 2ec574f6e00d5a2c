/*
 * Paged cache of the user's groups that builds GroupsRequest loaders. It forces every request to a
 * page size of 24 and passes GroupCache and the other dependencies to BaseFlickrRequest.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import android.net.ConnectivityManager;
import android.os.Handler;

import com.yahoo.mobile.client.android.flickr.cache.request.Request;
import com.yahoo.mobile.client.android.share.flickr.Flickr;
import com.yahoo.mobile.client.android.share.flickr.FlickrGroup;

public final class UserGroupsCache extends BaseFlickrRequest<FlickrGroup> {
    public UserGroupsCache(ConnectivityManager connMgr,
            Handler handler,
            Flickr flickr,
            NetworkMonitor networkMonitor,
            GroupCache groupCache) {
        super(connMgr, handler, flickr, networkMonitor, 100, FlickrGroup.class, groupCache);
    }

    @Override
    protected final BaseSearchTask createLoader(Request request) {
        // Overrides any page size the caller set; for example, page 2 with size 50 becomes page 2
        // with size 24.
        Request newRequest = request.toBuilder().setPageSize(getPageSize()).build();
        return new GroupsRequest(this, newRequest);
    }

    @Override
    public final int getPageSize() {
        return 24;
    }
}
