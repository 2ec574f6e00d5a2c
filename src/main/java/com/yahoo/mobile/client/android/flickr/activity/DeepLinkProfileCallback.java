/*
 * On status 0 with a non-blank result, opens ProfileActivity for the user id in the result, using
 * the deep link's listType2 and source. The deep-link activity then finishes in every case.
 */
package com.yahoo.mobile.client.android.flickr.activity;

import com.yahoo.mobile.client.android.flickr.cache.GroupResultListener;
import com.yahoo.mobile.client.android.flickr.util.TextUtil;

/**
 * Available handles: profile pages
 */
final class DeepLinkProfileCallback implements GroupResultListener {
    private DeepLinkingActivity activity;

    DeepLinkProfileCallback(DeepLinkingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(String result, int status) {
        if (status == 0 && !TextUtil.isBlank(result)) {
            // Go to a given user's PhotoStream
            ProfileActivity.start(activity, result, activity.listType2,
                    activity.source);
        }
        activity.finish();
    }
}
