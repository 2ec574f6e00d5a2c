/*
 * Search loader that hands every constructor argument unchanged to FlickrSearchRequest and changes
 * only the page size, reporting 500 from getPageSize.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Handler;

import com.yahoo.mobile.client.android.share.flickr.Flickr;

/**
 * Loader for search results.
 * 
 * Limited to 500 results.
 */
public final class LargeResultLoader<T> extends FlickrSearchRequest<T>
{
    public LargeResultLoader(Context context, String tablePrefix, SearchType type, Class<T> idType,
            ConnectivityManager connectivityManager, Handler handler, Flickr flickr, NetworkMonitor networkMonitor,
            CacheStore<T> cache)
    {
        super(context, tablePrefix, type, idType, connectivityManager, handler, flickr, networkMonitor, cache);
    }

    @Override
    public final int getPageSize()
    {
        return 500;
    }
}
