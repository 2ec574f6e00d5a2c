/*
 * Applies loaded photo details to the share detail screen. On success it sets the title for
 * single-photo shares, shows the owner row and starts loading the owner through the person cache.
 * In every case it hands the photo to applyPhotoDetails.
 */
package com.yahoo.mobile.client.android.flickr.activity;

import com.yahoo.mobile.client.android.flickr.cache.ResultListener;
import com.yahoo.mobile.client.android.share.flickr.Flickr.ShareType;
import com.yahoo.mobile.client.android.share.flickr.FlickrPhoto;

final class ShareDetailPhotoCallback implements ResultListener {
    private ShareDetailActivity activity;

    ShareDetailPhotoCallback(ShareDetailActivity shareDetailActivity) {
        activity = shareDetailActivity;
    }

    // ResultListener
    @Override
    public final void onResult(Object result, int error) {
        FlickrPhoto photo = (FlickrPhoto)result;

        if (error == 0) {
            String title = photo.getTitle();
            if (title != null && activity.shareType == ShareType.PHOTO) {
                activity.photoTitleView.setText(title);
            }

            if (photo.getOwner() != null) {
                ShareDetailActivity.setOwnerVisible(activity, true);
                // The lookup uses activity.ownerId, not the photo's owner object; the result
                // arrives through personCallback.
                activity.appComponent.personInfoCache
                    .getOrLoad(activity.ownerId, false, activity.personCallback);
            }
        }

        ShareDetailActivity.applyPhotoDetails(activity, photo);
    }
}
