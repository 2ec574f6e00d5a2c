package com.yahoo.mobile.client.android.flickr.fragment;

import com.yahoo.mobile.client.android.flickr.ui.LoadMoreCallback;

/**
 * Loads the next page of the activity feed
 * 
 */
final class ActivityFeedLoadListener implements LoadMoreCallback {

    private ActivityFeedFragment f;

    ActivityFeedLoadListener(ActivityFeedFragment f) {
        this.f = f;
    }

    @Override
    public final void onLoadMore() {

        // load the next page while fewer than two pages are loaded
        if (f.feedLoader != null && f.feedLoader.getPageCount() < 2) {
            f.feedLoader.loadNextPage();
        }

    }

}
