/*
 * Receives the share services loaded for an album and passes them to ShareActivity's album
 * handler, unless the activity is already finishing.
 */
package com.yahoo.mobile.client.android.flickr.activity;

import com.yahoo.mobile.client.android.flickr.cache.ShareStatusCallback;
import com.yahoo.mobile.client.android.share.flickr.FlickrService;

final class AlbumShareServicesListener implements ShareStatusCallback {
    private ShareActivity activity;

    AlbumShareServicesListener(ShareActivity shareActivity) {
        activity = shareActivity;
    }

    // ShareStatusCallback
    @Override
    public final void onServicesLoaded(FlickrService[] services) {
        // A result that arrives after finish() has begun is dropped.
        if (!activity.isFinishing()) {
            ShareActivity.applyAlbumShareServices(activity, services);
        }
    }
}
