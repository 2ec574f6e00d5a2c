/*
 * Opens the group comments screen for the stored photo id with whatever result string arrives. It
 * does not check status or blankness and does not finish the deep-link activity.
 */
package com.yahoo.mobile.client.android.flickr.activity;

import com.yahoo.mobile.client.android.flickr.cache.GroupResultListener;

/**
 * Available handle: go to the given group comments page
 */
final class DeepLinkGroupCommentsCallback implements GroupResultListener {
    private DeepLinkingActivity activity;
    private String photoId;

    DeepLinkGroupCommentsCallback(DeepLinkingActivity activity, String photoId) {
        this.activity = activity;
        this.photoId = photoId;
    }

    @Override
    public final void onResult(String result, int status) {
        GroupCommentsActivity.start(activity, result, photoId, activity.source);
    }
}
