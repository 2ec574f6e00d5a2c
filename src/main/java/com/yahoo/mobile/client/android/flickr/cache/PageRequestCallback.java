/*
 * Completes one remote page fetch for a PageRequest. On success it stores the items and the
 * cursor, then passes the outcome back to the request's deliver.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import com.yahoo.mobile.client.android.flickr.cache.request.RequestBuilder;
import com.yahoo.mobile.client.android.share.flickr.FlickrCursor;

import java.util.Date;

final class PageRequestCallback implements ResultCallback {
    private PageRequest page;

    PageRequestCallback(PageRequest page) {
        this.page = page;
    }

    @Override
    public final void onResult(Object result, FlickrCursor cursor, Date updated, int errorCode) {
        Object[] tmp = null;
        if (errorCode == 0) {
            // The started flag limits purging to the first successful response of a forced
            // refresh. Pages that the same request loads afterwards are therefore not wiped.
            if (page.forceRefresh && !page.started) {
                page.started = true;
                // drop cached data for this type once per forced refresh
                page.manager.purge(page.key.request.type);
            }
            tmp = page.manager.convert(new SearchKey(new RequestBuilder(page.key.request.type).setPage(page.currentPage).setPageSize(page.manager.getPageSize()).build()), result, updated);
            page.manager.storeCursor(page.key.request.type, page.currentPage, cursor, updated);
        }
        page.deliver(tmp, cursor, errorCode);
    }
}
