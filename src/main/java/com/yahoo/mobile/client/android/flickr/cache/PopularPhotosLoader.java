/*
 * Loads popular photos in pages of 25 through BaseFlickrRequest, which receives the network
 * objects, the value 10 and PhotoInfoCache; each page is fetched by a PopularPhotosRequest built
 * from the caller's request.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import android.net.ConnectivityManager;
import android.os.Handler;

import com.yahoo.mobile.client.android.flickr.cache.request.Request;
import com.yahoo.mobile.client.android.share.flickr.Flickr;
import com.yahoo.mobile.client.android.share.flickr.FlickrPhoto;

public class PopularPhotosLoader extends BaseFlickrRequest<FlickrPhoto> {

    private static final int PAGE_SIZE = 25;

    static final String TAG = PopularPhotosLoader.class.getSimpleName();

    public PopularPhotosLoader(final ConnectivityManager cm,
                                final Handler handler, final Flickr flickr,
                                final NetworkMonitor networkMonitor,
                                final PhotoInfoCache photoInfoCache) {

        // The 10 is passed on unchanged; RecommendedGroupsLoader passes 1000 in this position.
        super(cm, handler, flickr, networkMonitor, 10, FlickrPhoto.class, photoInfoCache);
    }

    @Override
    public final int getPageSize() {
        // Fixed at 25 whatever page size a request carries.
        return PAGE_SIZE;
    }

    @Override
    protected final BaseSearchTask createLoader(final Request request) {
        // The request's pageSize is passed on unchanged. PublicContactsLoader and
        // RecommendedGroupsLoader instead force it to their page size.
        return new PopularPhotosRequest(this, request);
    }
}
