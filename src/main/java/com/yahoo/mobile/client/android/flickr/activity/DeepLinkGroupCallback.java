/*
 * On status 0 with a non-blank result, opens GroupActivity with that result as the group and with
 * the deep link's source. The deep-link activity finishes whether or not a screen was opened.
 */
package com.yahoo.mobile.client.android.flickr.activity;

import com.yahoo.mobile.client.android.flickr.cache.GroupResultListener;
import com.yahoo.mobile.client.android.flickr.util.TextUtil;

/**
 * Available handles: group
 */
final class DeepLinkGroupCallback implements GroupResultListener {
    private DeepLinkingActivity activity;

    DeepLinkGroupCallback(DeepLinkingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(String result, int status) {
        if (status == 0 && !TextUtil.isBlank(result)) {
            GroupActivity.start(activity, result, activity.source);
        }
        activity.finish();
    }
}
