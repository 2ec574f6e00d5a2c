package com.yahoo.mobile.client.android.flickr.cache;

import android.net.ConnectivityManager;
import android.os.Handler;

import com.yahoo.mobile.client.android.flickr.cache.request.Request;
import com.yahoo.mobile.client.android.share.flickr.Flickr;
import com.yahoo.mobile.client.android.share.flickr.FlickrPerson;

/**
 * Cache for Flickr photo favorites
 */

public final class PhotoFavoritesCache extends
        BaseFlickrRequest<FlickrPerson> {
    /**
     * Creates a favorites cache
     *
     * @param cm
     *            the android connectivity manager
     * @param h
     *            the Handler used to post listeners
     * @param f
     *            the Flickr object used for network requests
     * @param nm
     *            a network monitor
     * @param pc
     *            a person cache
     */
    public PhotoFavoritesCache(ConnectivityManager cm, Handler h, Flickr f,
            NetworkMonitor nm, PersonInfoCache pc) {
        // 100 is passed to the base class alongside the person cache; its meaning is defined
        // there.
        super(cm, h, f, nm, 100, FlickrPerson.class, pc);
    }

    @Override
    protected final BaseSearchTask createLoader(Request r) {
        // The page size is forced to 25 here so it always matches getPageSize.
        Request photoRequest = r.toBuilder().setPageSize(25).build();
        return new PhotoFavoritesRequest(this, photoRequest);
    }

    @Override
    public final int getPageSize() {
        return 25;
    }

}
