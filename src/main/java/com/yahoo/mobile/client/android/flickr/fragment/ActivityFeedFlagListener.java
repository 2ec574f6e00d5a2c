/*
 * Accepts flag progress reports for the activity feed and does nothing with them.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import com.yahoo.mobile.client.android.flickr.cache.FlagListener;

/**
 * Flag progress callbacks are accepted and ignored.
 */
final class ActivityFeedFlagListener implements FlagListener {

    /**
     * The fragment argument is not kept.
     */
    ActivityFeedFlagListener(final ActivityFeedFragment fragment) {
    }

    @Override
    public final void onFlagProgress(int resultCode) {
    }
}
