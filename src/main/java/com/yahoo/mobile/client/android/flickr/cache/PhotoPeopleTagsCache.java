package com.yahoo.mobile.client.android.flickr.cache;

import android.net.ConnectivityManager;
import android.os.Handler;

import com.yahoo.mobile.client.android.flickr.cache.request.Request;
import com.yahoo.mobile.client.android.share.flickr.Flickr;
import com.yahoo.mobile.client.android.share.flickr.FlickrPerson;

/**
 * Cache for Flickr people tags
 */
public final class PhotoPeopleTagsCache extends
        BaseFlickrRequest<FlickrPerson> {

    /**
     * Creates a people tag cache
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
    public PhotoPeopleTagsCache(ConnectivityManager cm, Handler h, Flickr f,
            NetworkMonitor nm, PersonInfoCache pc) {
        // 100 is passed to the base class alongside the person cache; its meaning is defined
        // there.
        super(cm, h, f, nm, 100, FlickrPerson.class, pc);
    }

    @Override
    protected final BaseSearchTask createLoader(Request r) {
        // The page size is forced to 50 here so it always matches getPageSize.
        Request peopleRequest = r.toBuilder().setPageSize(50).build();
        return new PhotoPeopleTagsRequest(this, peopleRequest);
    }

    @Override
    public final int getPageSize() {
        return 50;
    }

}
