/*
 * Result listener for a photo load that hands the loaded photo to
 * LocationSearchActivity.searchByPhoto, but only while that activity is still open.
 */
package com.yahoo.mobile.client.android.flickr.activity;

import com.yahoo.mobile.client.android.flickr.cache.ResultListener;
import com.yahoo.mobile.client.android.share.flickr.FlickrPhoto;

/**
 * Starts the location search once the photo, missing from the cache, has loaded.
 */
final class LocationPhotoCallback implements ResultListener<FlickrPhoto> {
    private LocationSearchActivity activity;

    LocationPhotoCallback(LocationSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(FlickrPhoto photo, int errorCode) {
        // A failed load, or a missing photo, leaves the search empty; searching a null photo would
        // request it again.
        if (errorCode == 0 && photo != null && !activity.isFinishing()) {
            // The finishing check keeps a load that completes after the screen closes from
            // starting a search on a closing activity.
            activity.searchByPhoto(photo);
        }
    }
}
