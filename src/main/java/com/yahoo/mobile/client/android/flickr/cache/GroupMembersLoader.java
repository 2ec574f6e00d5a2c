/*
 * Paged loader of group members as FlickrPerson records, built on BaseFlickrRequest with
 * personInfoCache. Each load is turned into a GroupMembersRequest whose page size is forced to 25.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import android.net.ConnectivityManager;
import android.os.Handler;

import com.yahoo.mobile.client.android.flickr.cache.request.Request;
import com.yahoo.mobile.client.android.share.flickr.Flickr;
import com.yahoo.mobile.client.android.share.flickr.FlickrPerson;

/**
 * Loader to provide members of a group
 */
public final class GroupMembersLoader extends BaseFlickrRequest<FlickrPerson>
{
    public GroupMembersLoader(ConnectivityManager connectivityManager, Handler handler, Flickr flickr,
            NetworkMonitor networkMonitor, PersonInfoCache personInfoCache)
    {
        super(connectivityManager, handler, flickr, networkMonitor, 100, FlickrPerson.class, personInfoCache);
    }

    @Override
    protected final BaseSearchTask createLoader(Request request)
    {
        // Overrides whatever page size the caller set, so each request asks for the same 25 that
        // getPageSize reports; keep both values equal.
        request = request.toBuilder().setPageSize(25).build();
        return new GroupMembersRequest(this, request);
    }

    @Override
    public final int getPageSize()
    {
        return 25;
    }

}
