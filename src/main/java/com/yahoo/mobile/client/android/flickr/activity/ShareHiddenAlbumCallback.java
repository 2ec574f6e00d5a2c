/*
 * Handles the result of creating a hidden photo set for sharing. On success it stores the set on
 * the activity and goes on to load the photo-list share code. On an error or a null set it shows
 * the retry toast and finishes.
 */
package com.yahoo.mobile.client.android.flickr.activity;

import android.view.Gravity;
import android.widget.Toast;

import com.yahoo.mobile.client.android.flickr.util.UiUtils;
import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.cache.HiddenSetListener;
import com.yahoo.mobile.client.android.share.flickr.FlickrHiddenPhotoSet;

final class ShareHiddenAlbumCallback implements HiddenSetListener {
    private ShareActivity activity;

    ShareHiddenAlbumCallback(ShareActivity shareActivity) {
        activity = shareActivity;
    }

    // HiddenSetListener
    @Override
    public final void onHiddenPhotoSet(FlickrHiddenPhotoSet photoSet, int error) {
        // A result that arrives after the activity began finishing is ignored, and no toast is
        // shown.
        if (!activity.isFinishing()) {
            if (error == 0 && photoSet != null) {
                activity.hiddenPhotoSet = photoSet;
                activity.loadPhotoListShareCode();
            } else {
                new StringBuilder("Failed to create hidden album: ").append(error);

                UiUtils.showToast(activity,
                        R.string.share_retry_msg, Toast.LENGTH_SHORT,
                        Gravity.CENTER);

                activity.finish();
            }
        }
    }
}
