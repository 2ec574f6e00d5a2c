/*
 * Receives a page of photos and makes its first photo the cover of the given FavesView. When the
 * page is empty, the cover view shows its empty state instead.
 */
package com.yahoo.mobile.client.android.flickr.ui;

import com.yahoo.mobile.client.android.flickr.cache.BatchListener;
import com.yahoo.mobile.client.android.share.flickr.FlickrCursor;
import com.yahoo.mobile.client.android.share.flickr.FlickrPhoto;

final class FavesPhotoCallback implements BatchListener<FlickrPhoto> {

    private FavesView favesView;

    FavesPhotoCallback(FavesView f) {
        favesView = f;
    }

    /* (non-Javadoc)
     * @see com.yahoo.mobile.client.android.flickr.cache.BatchListener#onResult(
     *         int,
     *         com.yahoo.mobile.client.android.share.flickr.FlickrCursor,
     *         java.lang.Object[],
     *         int)
     */
    @Override
    public final void onPageLoaded(int requestId, FlickrCursor cursor, FlickrPhoto[] results,
            int returnStatus) {
        // A non-zero status changes nothing, so the cover view keeps whatever it showed before.
        if (returnStatus == 0) {
            if (results != null && results.length > 0) {
                // The photo is stored on the view as well as displayed, so other code holding the
                // view can reach the current cover.
                favesView.coverPhoto = results[0];
                favesView.coverView.setPhoto(favesView.coverPhoto);
            } else {
                // No photo was returned
                favesView.coverView.showEmpty();
            }
        }
    }
}
