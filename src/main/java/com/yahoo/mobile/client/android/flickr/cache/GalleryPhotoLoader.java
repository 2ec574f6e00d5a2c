/*
 * Feeds gallery photos into the paging logic of BaseFlickrRequest. For each Request it receives,
 * createLoader wraps it in a GalleryPhotosRequest that fetches one page, and getPageSize reports
 * 25 photos per page to the superclass.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import android.net.ConnectivityManager;
import android.os.Handler;

import com.yahoo.mobile.client.android.share.flickr.Flickr;
import com.yahoo.mobile.client.android.share.flickr.FlickrPhoto;
import com.yahoo.mobile.client.android.flickr.cache.request.Request;

/**
 * Loader for gallery photos.
 */
public class GalleryPhotoLoader extends BaseFlickrRequest<FlickrPhoto> {
    private static final String TAG = GalleryPhotoLoader.class.getSimpleName();

    /** Number of gallery photos to request per page. */
    private static final int PAGE_SIZE = 25;

    public GalleryPhotoLoader(ConnectivityManager connectivityManager,
            Handler uiThreadHandler, Flickr flickr, NetworkMonitor networkMonitor,
            PhotoInfoCache photoInfoCache) {
        super(connectivityManager, uiThreadHandler, flickr, networkMonitor, 100, 
                FlickrPhoto.class, photoInfoCache);
    }

    @Override
    protected final BaseSearchTask createLoader(Request request) {
        // The request is passed on as given, so the pageSize it already carries is the one that
        // reaches the API call.
        return new GalleryPhotosRequest(this, request);
    }

    @Override
    public final int getPageSize() {
        return PAGE_SIZE;
    }
}
