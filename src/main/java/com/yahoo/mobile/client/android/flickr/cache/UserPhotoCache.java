/*
 * Paged cache of a user's photos that builds UserPhotosRequest loaders. Its page size comes from
 * an integer resource read in the constructor, and it is applied to every request before the
 * loader is built.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Handler;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.cache.request.Request;
import com.yahoo.mobile.client.android.share.flickr.Flickr;
import com.yahoo.mobile.client.android.share.flickr.FlickrPhoto;

public final class UserPhotoCache extends BaseFlickrRequest<FlickrPhoto> {
    /**
     * The 25 here is replaced by the resource value as soon as the constructor body runs.
     */
    int pageSize = 25;

    public UserPhotoCache(Context context, ConnectivityManager connMgr, Handler handler,
            Flickr flickr, NetworkMonitor networkMonitor, PhotoInfoCache photoInfoCache) {
        super(connMgr, handler, flickr, networkMonitor, 100, FlickrPhoto.class, photoInfoCache);

        // Reading the resource at construction means a different resource configuration can change
        // the page size without changing code.
        pageSize = context.getResources().getInteger(
                R.integer.user_photo_cache_page_size);
    }

    @Override
    public final int getPageSize() {
        return pageSize;
    }

    @Override
    protected final BaseSearchTask createLoader(Request request) {
        // Uses the field directly, which is the same value getPageSize returns, so the loader and
        // any caller of getPageSize agree.
        Request newRequest = request.toBuilder().setPageSize(pageSize).build();
        return new UserPhotosRequest(this, newRequest);
    }
}
