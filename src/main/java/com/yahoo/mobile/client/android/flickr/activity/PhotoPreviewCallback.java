/*
 * Result listener that passes a successfully loaded photo to PhotoPreviewActivity.showPhoto.
 */
package com.yahoo.mobile.client.android.flickr.activity;

import com.yahoo.mobile.client.android.flickr.cache.ResultListener;
import com.yahoo.mobile.client.android.share.flickr.FlickrPhoto;

/**
 * Shows the previewed photo once its info has loaded.
 */
final class PhotoPreviewCallback implements ResultListener<FlickrPhoto> {
    private PhotoPreviewActivity activity;

    PhotoPreviewCallback(PhotoPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(FlickrPhoto photo, int errorCode) {
        // An error code, a null photo or a closing activity each drop the result, leaving the
        // preview as it was.
        if (errorCode == 0 && photo != null && !activity.isFinishing()) {
            activity.showPhoto(photo);
        }
    }
}
