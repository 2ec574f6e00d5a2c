/*
 * Paged loader of a group's pool photos, built on BaseFlickrRequest with photoInfoCache; each load
 * becomes a GroupPhotosRequest with page size 25.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import android.net.ConnectivityManager;
import android.os.Handler;

import com.yahoo.mobile.client.android.flickr.cache.request.Request;
import com.yahoo.mobile.client.android.share.flickr.Flickr;
import com.yahoo.mobile.client.android.share.flickr.FlickrPhoto;

public class GroupPhotosLoader extends BaseFlickrRequest<FlickrPhoto>
{
    static
    {
        GroupPhotosLoader.class.getSimpleName();
    }

    public GroupPhotosLoader(ConnectivityManager connectivityManager, Handler handler, Flickr flickr,
            NetworkMonitor networkMonitor, PhotoInfoCache photoInfoCache)
    {
        super(connectivityManager, handler, flickr, networkMonitor, 100, FlickrPhoto.class, photoInfoCache);
    }

    @Override
    protected final BaseSearchTask createLoader(Request request)
    {
        // Replaces the caller's page size with 25 so the request matches getPageSize; change both
        // together.
        request = request.toBuilder().setPageSize(25).build();
        return new GroupPhotosRequest(this, request);
    }

    @Override
    public final int getPageSize()
    {
        return 25;
    }

}
