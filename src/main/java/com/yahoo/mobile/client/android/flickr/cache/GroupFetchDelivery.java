/*
 * Runnable posted once for each waiting listener after a network group fetch. It forwards the
 * fetched groups and the status to a BatchListener, with a null cursor.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import com.yahoo.mobile.client.android.share.flickr.FlickrGroup;

/* package */ class GroupFetchDelivery implements Runnable {
    /**
     * The page is read from the owner when this runs.
     */
    GroupFetchDelivery(GroupsFetchCallback pLoader, BatchListener callback,
                       FlickrGroup[] groups, int status) {
        this.owner = pLoader;
        this.callback = callback;
        this.groups = groups;
        this.status = status;
    }

    @Override
    public void run() {
        // Because page is read through the owning callback, every listener that shared the fetch
        // receives that callback's page.
        callback.onPageLoaded(owner.page, null, groups, status);
    }

    private GroupsFetchCallback owner;
    private BatchListener callback;
    private FlickrGroup[] groups;
    private int status;
}
