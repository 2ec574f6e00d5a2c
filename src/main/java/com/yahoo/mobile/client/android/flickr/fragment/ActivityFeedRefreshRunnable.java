/*
 * Defers a feed set-up by calling setUpFeed on the ActivityFeedFragment given at construction
 * whenever the runnable is run.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

/**
 * Runs the refresh of the activity feed.
 */
final class ActivityFeedRefreshRunnable implements Runnable {

    ActivityFeedRefreshRunnable(final ActivityFeedFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        fragment.setUpFeed();
    }

    private ActivityFeedFragment fragment;
}
