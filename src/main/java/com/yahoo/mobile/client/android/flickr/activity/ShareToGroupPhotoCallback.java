/*
 * Takes the photo load result for a share-to-group flow. A loaded photo is stored on the activity;
 * an error or a null photo shows the load error and closes the activity.
 */
package com.yahoo.mobile.client.android.flickr.activity;

import com.yahoo.mobile.client.android.flickr.cache.ResultListener;
import com.yahoo.mobile.client.android.share.flickr.FlickrPhoto;

final class ShareToGroupPhotoCallback implements ResultListener {
    private ShareToGroupActivity activity;

    ShareToGroupPhotoCallback(ShareToGroupActivity shareToGroupActivity) {
        activity = shareToGroupActivity;
    }

    // ResultListener
    @Override
    public final void onResult(Object result, int error) {
        FlickrPhoto photo = (FlickrPhoto)result;

        if (photo == null || error != 0) {
            ShareToGroupActivity.showLoadError(activity);
            activity.finish();
        } else {
            activity.photo = photo;
        }
    }
}
