/*
 * Loads pages of FlickrPhoto results. Every request it builds is forced to a page size of 25 and
 * run as an AlbumPhotosRequest, and the given PhotoInfoCache is shared with the base class.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import android.net.ConnectivityManager;
import android.os.Handler;

import com.yahoo.mobile.client.android.flickr.cache.request.Request;
import com.yahoo.mobile.client.android.share.flickr.Flickr;
import com.yahoo.mobile.client.android.share.flickr.FlickrPhoto;

public class PhotoListLoader extends BaseFlickrRequest<FlickrPhoto> {

    private static final String TAG = PhotoListLoader.class.getSimpleName();

    private static final int PAGE_SIZE = 25;

    public PhotoListLoader(ConnectivityManager connManager, Handler handler, Flickr flickr,
            NetworkMonitor networkMonitor, PhotoInfoCache photoInfoCache) {
        super(connManager, handler, flickr, networkMonitor, 100, FlickrPhoto.class,
                photoInfoCache);
    }

    @Override
    protected BaseSearchTask createLoader(Request request) {
        // Rebuild the request with this loader's page size.
        request = request.toBuilder()
                .setPageSize(PAGE_SIZE)
                .build();

        return new AlbumPhotosRequest(this, request);
    }

    @Override
    public int getPageSize() {
        // Returns the same constant that createLoader writes into each request, so the reported
        // size and the size sent always agree.
        return PAGE_SIZE;
    }
}
