/*
 * Pages a profile's testimonials. Each fetch is a ProfileTestimonialsRequest built on a copy of
 * the request with the page size forced to 25, which matches getPageSize; 100 is passed to the
 * base class.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import android.net.ConnectivityManager;
import android.os.Handler;

import com.yahoo.mobile.client.android.flickr.cache.request.Request;
import com.yahoo.mobile.client.android.share.flickr.Flickr;
import com.yahoo.mobile.client.android.share.flickr.FlickrTestimony;

public final class ProfileTestimonialsCache extends ArrayResultCache<FlickrTestimony> {
    /**
     * Static and not final, so a change affects every instance; createFetch and getPageSize both
     * read it, which keeps the requested and reported page sizes equal.
     */
    private static int DEFAULT_PAGE_SIZE = 25;

    public ProfileTestimonialsCache(ConnectivityManager connectivityManager, Handler handler, Flickr flickrApi,
                                    NetworkMonitor networkMonitor) {
        super(connectivityManager, handler, flickrApi, networkMonitor, 100, FlickrTestimony.class);
    }

    @Override
    protected KeyedFetch createFetch(Request r) {
        // The page size (the request's pageSize) is set, so pages are always 25 items.
        return new ProfileTestimonialsRequest(this, r.toBuilder().setPageSize(DEFAULT_PAGE_SIZE).build());
    }

    @Override
    public int getPageSize() {
        return DEFAULT_PAGE_SIZE;
    }
}
