/*
 * Loads recommended groups in pages of 24 through BaseFlickrRequest with GroupCache; each page is
 * fetched by a RecommendedGroupsRequest whose page size is rewritten to 24.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import android.net.ConnectivityManager;
import android.os.Handler;

import com.yahoo.mobile.client.android.flickr.cache.request.Request;
import com.yahoo.mobile.client.android.share.flickr.Flickr;
import com.yahoo.mobile.client.android.share.flickr.FlickrGroup;

public final class RecommendedGroupsLoader extends BaseFlickrRequest<FlickrGroup> {

    private static final int PAGE_SIZE = 24;

    public RecommendedGroupsLoader(final ConnectivityManager cm,
                                    final Handler handler, final Flickr flickr,
                                    final NetworkMonitor networkMonitor,
                                    final GroupCache groupCache) {

        // The 1000 is passed on unchanged; the photo loaders pass 10 in this position.
        super(cm, handler, flickr, networkMonitor, 1000, FlickrGroup.class, groupCache);
    }

    @Override
    public final int getPageSize() {
        return PAGE_SIZE;
    }

    @Override
    protected final BaseSearchTask createLoader(final Request request) {

        // The caller's pageSize is replaced, so every fetch asks for 24 groups.
        final Request newRequest = request.toBuilder().setPageSize(PAGE_SIZE).build();
        // newRequest is a rebuilt copy, so the caller's request keeps its own pageSize.
        return new RecommendedGroupsRequest(this, newRequest);
    }
}
