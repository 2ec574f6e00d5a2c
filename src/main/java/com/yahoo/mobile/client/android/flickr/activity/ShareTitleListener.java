/*
 * Stores the loaded text as the activity's Tumblr link and opens the share detail screen, unless
 * the activity is already finishing. The result code is ignored.
 */
package com.yahoo.mobile.client.android.flickr.activity;

import com.yahoo.mobile.client.android.flickr.cache.GroupResultListener;

final class ShareTitleListener implements GroupResultListener {
    private ShareActivity activity;

    ShareTitleListener(ShareActivity shareActivity) {
        activity = shareActivity;
    }

    // GroupResultListener
    @Override
    public final void onResult(String tumblrTitle, int result) {
        if (!activity.isFinishing()) {
            activity.tumblrLink = tumblrTitle;
            activity.openShareDetail();
        }
    }
}
