/*
 * Paged loader of group topics built on ArrayResultCache; createFetch turns each request into a
 * GroupTopicsRequest with a fixed page size.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import android.net.ConnectivityManager;
import android.os.Handler;

import com.yahoo.mobile.client.android.flickr.cache.request.Request;
import com.yahoo.mobile.client.android.share.flickr.Flickr;
import com.yahoo.mobile.client.android.share.flickr.FlickrGroupTopic;

public final class GroupTopicsLoader extends ArrayResultCache<FlickrGroupTopic>
{
    public GroupTopicsLoader(ConnectivityManager connectivityManager, Handler handler, Flickr flickr,
            NetworkMonitor networkMonitor)
    {
        super(connectivityManager, handler, flickr, networkMonitor, 100, FlickrGroupTopic.class);
    }

    @Override
    protected final KeyedFetch createFetch(Request request)
    {
        // Forces page size 24 to match what getPageSize reports, so the two values must change
        // together.
        request = request.toBuilder().setPageSize(24).build();
        return new GroupTopicsRequest(this, request);
    }

    @Override
    public final int getPageSize()
    {
        return 24;
    }

}
