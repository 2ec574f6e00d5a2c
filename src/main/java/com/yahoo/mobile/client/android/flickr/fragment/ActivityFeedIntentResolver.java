package com.yahoo.mobile.client.android.flickr.fragment;

import com.yahoo.mobile.client.android.flickr.adapter.paging.request.IntentFactory;
import com.yahoo.mobile.client.android.share.flickr.Flickr;

/**
 * Resolves the intent for which request should be loaded next.
 */
class ActivityFeedIntentResolver implements IntentFactory {
    /**
     * Maps a page number to the request intent the paging adapter should run.
     */
    @Override
    public final Flickr.ActivityIntent createIntent(final int page) {
        // Page 1 is the first page, which uses the intent held by ActivityFeedFragment;
        // every other page loads more.
        if (page == 1) {
            return ActivityFeedFragment.activityIntent;
        }
        return Flickr.ActivityIntent.LOAD_MORE;
    }
}
