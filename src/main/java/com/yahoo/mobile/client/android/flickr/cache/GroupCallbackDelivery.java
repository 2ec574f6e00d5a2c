/*
 * Runnable that PhotoGroupLoader posts when a photo's groups are already cached. On run it hands
 * the listener the requested page, a null cursor, the cached groups and status 0.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import com.yahoo.mobile.client.android.share.flickr.FlickrGroup;

/**
 * Delivers a known set of cached groups to a listener.
 */
/* package */ class GroupCallbackDelivery implements Runnable {
    GroupCallbackDelivery(PhotoGroupLoader photoGroupLoader, BatchListener callback, int page,
            FlickrGroup[] groups) {
        this.callback = callback;
        this.page = page;
        this.groups = groups;
    }

    @Override
    public void run() {
        callback.onPageLoaded(page, null, groups, 0);
    }

    private BatchListener callback;
    private int page;
    private FlickrGroup[] groups;
}
