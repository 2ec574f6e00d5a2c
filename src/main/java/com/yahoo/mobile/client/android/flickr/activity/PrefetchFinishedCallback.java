/*
 * BatchListener whose constructor and onPageLoaded both do nothing, so the page, cursor and items
 * of the fetch are all discarded.
 */
package com.yahoo.mobile.client.android.flickr.activity;

import com.yahoo.mobile.client.android.flickr.cache.BatchListener;
import com.yahoo.mobile.client.android.share.flickr.FlickrActivity;
import com.yahoo.mobile.client.android.share.flickr.FlickrCursor;

/**
 * End of the one-item APP_OPEN activity fetch made when the main screen starts. The fetch itself
 * tells the service that the app was opened and warms the activity cache for the feed; the result
 * needs no further handling here.
 */
final class PrefetchFinishedCallback implements BatchListener<FlickrActivity> {

    PrefetchFinishedCallback(MainActivity activity) {
    }

    @Override
    public final void onPageLoaded(int currentPage, FlickrCursor cursor, FlickrActivity[] value, int errorCode) {
    }
}
