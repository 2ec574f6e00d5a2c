/*
 * Sets up BaseFlickrRequest for public contacts. The constructor passes the connectivity manager,
 * handler, API, monitor and person cache up to the base class. Each load is then rebuilt as a
 * PublicContactsRequest with a fixed page size.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import android.net.ConnectivityManager;
import android.os.Handler;

import com.yahoo.mobile.client.android.flickr.cache.request.Request;
import com.yahoo.mobile.client.android.share.flickr.Flickr;
import com.yahoo.mobile.client.android.share.flickr.FlickrPerson;

/**
 * Loads public contacts as FlickrPerson pages. Every fetch asks for exactly PAGE_SIZE people.
 */
public final class PublicContactsLoader extends BaseFlickrRequest<FlickrPerson> {

    private static final int PAGE_SIZE = 25;

    public PublicContactsLoader(final ConnectivityManager cm,
                              final Handler handler,
                              final Flickr flickr,
                              final NetworkMonitor networkMonitor,
                              final PersonInfoCache personInfoCache) {

        // The literal 100 goes to the base class without explanation. The page size that callers
        // see, and that each fetch uses, comes from PAGE_SIZE instead.
        super(cm, handler, flickr, networkMonitor, 100, FlickrPerson.class, personInfoCache);
    }

    @Override
    public final int getPageSize() {
        return PAGE_SIZE;
    }

    @Override
    protected final BaseSearchTask createLoader(final Request request) {

        // The caller's pageSize is replaced, so a request for 100 still fetches 25 per call.
        final Request newParams = request.toBuilder().setPageSize(PAGE_SIZE).build();
        return new PublicContactsRequest(this, newParams);
    }
}
