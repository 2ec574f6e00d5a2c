/*
 * Handles photos loaded for a camera roll request. While the fragment is attached, it rebuilds the
 * adapter from the request key when one is given, then reloads the photos.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import com.yahoo.mobile.client.android.flickr.cache.RequestCallback;
import com.yahoo.mobile.client.android.flickr.data.ContentSource;
import com.yahoo.mobile.client.android.flickr.data.DateSectionKey;
import com.yahoo.mobile.client.android.share.flickr.FlickrPhoto;

final class CameraRollLoadCallback implements RequestCallback {
    private CameraRollFragment fragment;

    CameraRollLoadCallback(CameraRollFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onPhotosLoaded(ContentSource requestKey, DateSectionKey section, FlickrPhoto[] photos) {
        if (fragment.isAdded()) {
            if (requestKey != null) {
                // A null request key skips the rebuild, but the reload below still runs.
                CameraRollFragment.setupAdapter(fragment, requestKey);
            }

            CameraRollFragment.reloadPhotos(fragment, true);
        }
    }
}
