/*
 * Handles the photo set fetch that starts an album share. A loaded set is stored on the activity
 * and its share services are then resolved. Owners always go through the shareable services cache,
 * as do non-owners whose set carries no services; non-owners whose set has services apply them
 * directly. Cache answers come back through albumShareListener. A failed fetch shows the retry
 * toast and finishes.
 */
package com.yahoo.mobile.client.android.flickr.activity;

import android.view.Gravity;
import android.widget.Toast;

import com.yahoo.mobile.client.android.flickr.util.UiUtils;
import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.cache.ResultListener;
import com.yahoo.mobile.client.android.share.flickr.Flickr.ShareType;
import com.yahoo.mobile.client.android.share.flickr.FlickrPhotoSet;
import com.yahoo.mobile.client.android.share.flickr.FlickrService;

final class SharePhotoSetCallback implements ResultListener {
    private ShareActivity activity;

    SharePhotoSetCallback(ShareActivity shareActivity) {
        activity = shareActivity;
    }

    // ResultListener
    @Override
    public final void onResult(Object result, int error) {
        FlickrPhotoSet photoSet = (FlickrPhotoSet)result;

        // Results that arrive once the activity is finishing are ignored.
        if (!activity.isFinishing()) {
            if (error == 0 && photoSet != null) {
                activity.photoSet = photoSet;

                // For the owner, the services on the set itself are not consulted.
                if (activity.isOwner) {
                    activity.dataHub.shareableServicesCache.register(activity.photoSet.getId(),
                            activity.ownerId, null, ShareType.ALBUM, false,
                            activity.albumShareListener);
                } else {
                    FlickrService[] services = photoSet.getShareServices();
                    // Only null triggers the lookup; an empty array is applied directly.
                    if (services == null) {
                        activity.dataHub.shareableServicesCache.register(activity.photoSet.getId(),
                                activity.ownerId, null, ShareType.ALBUM, false,
                                activity.albumShareListener);
                    } else {
                        ShareActivity.applyAlbumShareServices(activity, services);
                    }
                }
            } else {
                // An error or a null set shows the retry message in a toast and closes the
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
