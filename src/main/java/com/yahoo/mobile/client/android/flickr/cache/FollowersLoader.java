/*
 * Paged loader of a user's followers, backed by a person info cache, with 100 passed to the base
 * constructor. Each page request is rebuilt with page size 25 before it becomes a
 * FollowersRequest.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import android.net.ConnectivityManager;
import android.os.Handler;

import com.yahoo.mobile.client.android.share.flickr.Flickr;
import com.yahoo.mobile.client.android.share.flickr.FlickrPerson;
import com.yahoo.mobile.client.android.flickr.cache.request.Request;

public final class FollowersLoader extends BaseFlickrRequest<FlickrPerson> {
    public FollowersLoader(ConnectivityManager connMgr, Handler handler, Flickr connection,
            NetworkMonitor monitor, PersonInfoCache personInfoCache) {
        super(connMgr, handler, connection, monitor, 100, FlickrPerson.class, personInfoCache);
    }

    @Override
    protected final BaseSearchTask createLoader(Request request) {
        // Replaces any page size the caller set, keeping fetches in step with getPageSize.
        request = request.toBuilder().setPageSize(25).build();
        return new FollowersRequest(this, request);
    }

    @Override
    public final int getPageSize() {
        return 25;
    }
}
