/*
 * Stores the loaded text as the activity's Facebook link and opens the share detail screen, unless
 * the activity is already finishing. The int result is ignored.
 */
package com.yahoo.mobile.client.android.flickr.activity;

import com.yahoo.mobile.client.android.flickr.cache.GroupResultListener;

final class ShareDescriptionListener implements GroupResultListener {
    private ShareActivity activity;

    ShareDescriptionListener(ShareActivity shareActivity) {
        activity = shareActivity;
    }

    // GroupResultListener
    @Override
    public final void onResult(String facebookDescription, int result) {
        if (!activity.isFinishing()) {
            activity.facebookLink = facebookDescription;
            activity.openShareDetail();
        }
    }
}
