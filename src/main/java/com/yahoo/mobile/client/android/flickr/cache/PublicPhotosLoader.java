package com.yahoo.mobile.client.android.flickr.cache;

import android.net.ConnectivityManager;
import android.os.Handler;

import com.yahoo.mobile.client.android.flickr.cache.request.Request;
import com.yahoo.mobile.client.android.share.flickr.Flickr;
import com.yahoo.mobile.client.android.share.flickr.FlickrPhoto;

/** Loads a user's public photos */
public final class PublicPhotosLoader extends BaseFlickrRequest<FlickrPhoto> {
    /** The number of items to fetch per page */
    private static final int PUBLIC_PHOTOS_PAGE_SIZE = 25;

    public PublicPhotosLoader(ConnectivityManager connManager, Handler h, Flickr flickr,
            NetworkMonitor networkMonitor, PhotoInfoCache photoInfoCache) {
        // 100 is passed on to the parent loader; fetched photos go into photoInfoCache.
        super(connManager, h, flickr, networkMonitor, 100, FlickrPhoto.class, photoInfoCache);
    }

    @Override
    protected final BaseSearchTask createLoader(Request src) {
        // Overrides any incoming page size with 25 so requests match getPageSize.
        Request req = src.toBuilder().setPageSize(PUBLIC_PHOTOS_PAGE_SIZE)
                .build();
        return new PublicPhotosRequest(this, req);
    }

    @Override
    public final int getPageSize() {
        return PUBLIC_PHOTOS_PAGE_SIZE;
    }
}
