/*
 * Stores the loaded text as the activity's Twitter link and opens the share detail screen, unless
 * the activity is already finishing. The result code is ignored.
 */
package com.yahoo.mobile.client.android.flickr.activity;

import com.yahoo.mobile.client.android.flickr.cache.GroupResultListener;

final class ShareTagsListener implements GroupResultListener {
    private ShareActivity activity;

    ShareTagsListener(ShareActivity shareActivity) {
        activity = shareActivity;
    }

    // GroupResultListener
    @Override
    public final void onResult(String twitterTags, int result) {
        if (!activity.isFinishing()) {
            activity.twitterLink = twitterTags;
            activity.openShareDetail();
        }
    }
}
