/*
 * Handles the photo info fetch that starts a single-photo share. A loaded photo is stored on the
 * activity and its share services are applied. They come either directly from the photo or, when
 * the photo carries none, from a registration with the shareable services cache, which answers
 * through photoShareListener. A failed fetch shows the retry toast and finishes.
 */
package com.yahoo.mobile.client.android.flickr.activity;

import android.view.Gravity;
import android.widget.Toast;

import com.yahoo.mobile.client.android.flickr.util.UiUtils;
import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.cache.ResultListener;
import com.yahoo.mobile.client.android.share.flickr.Flickr.ShareType;
import com.yahoo.mobile.client.android.share.flickr.FlickrPhoto;
import com.yahoo.mobile.client.android.share.flickr.FlickrService;

final class SharePhotoInfoCallback implements ResultListener {
    private ShareActivity activity;

    SharePhotoInfoCallback(ShareActivity shareActivity) {
        activity = shareActivity;
    }

    // ResultListener
    @Override
    public final void onResult(Object result, int error) {
        FlickrPhoto photo = (FlickrPhoto)result;

        // Results that arrive once finish() has begun are dropped.
        if (!activity.isFinishing()) {
            if (error == 0 && photo != null) {
                activity.photo = photo;

                FlickrService[] services = photo.getShareServices();
                // Only a null array triggers the cache lookup; an empty array is applied directly.
                if (services == null) {
                    // Registration uses the photo id and activity.ownerId with share type PHOTO.
                    activity.dataHub.shareableServicesCache.register(activity.photo.getId(),
                            activity.ownerId, null, ShareType.PHOTO, false,
                            activity.photoShareListener);
                } else {
                    ShareActivity.applyShareServices(activity, services);
                }
            } else {
                // An error or a null photo shows the retry message in a toast and closes the
                // activity.
                new StringBuilder("Failed to fetch photoInfo: ").append(error);

                UiUtils.showToast(activity,
                        R.string.share_retry_msg,
                        Toast.LENGTH_SHORT,
                        Gravity.CENTER);

                activity.finish();
            }
        }
    }
}
