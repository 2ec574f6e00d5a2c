/*
 * Bridges the pull-to-refresh container to the activity feed fragment. Every event goes to the
 * fragment's overlay host. A pull start also flags the global feed intent as a pull-down and
 * closes the feed controller so the first page reloads. The fragment's overlayHost, feedAdapter
 * and feedController fields are shared state read on each call.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import com.yahoo.mobile.client.android.flickr.ui.PullToRefreshCallback;
import com.yahoo.mobile.client.android.flickr.ui.PullToRefreshContainer;
import com.yahoo.mobile.client.android.share.flickr.Flickr.ActivityIntent;

/**
 * Forwards pull-to-refresh events to the fragment's callback and reloads the feed when a pull
 * starts.
 */
final class ActivityFeedPullToRefreshListener implements PullToRefreshCallback {

    /**
     * Every callback reads the fragment's fields at call time, so they must be assigned before the
     * container delivers events.
     */
    private ActivityFeedFragment fragment;

    ActivityFeedPullToRefreshListener(ActivityFeedFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onPullStart(PullToRefreshContainer container) {
        // Forwarded first, with no null check, so the callback must be set before pulls arrive.
        fragment.overlayHost.onPullStart(container);

        // A pull that arrives before the adapter exists only reaches the overlay host and reloads
        // nothing.
        if (fragment.feedAdapter != null) {
            // Static, so the pull-down intent is seen by every feed fragment until it is reset.
            ActivityFeedFragment.activityIntent = ActivityIntent.PULL_DOWN;
            // Closing the feed's stream reloads its first page; the reload then lays the cards
            // out again (onProgress, refreshViewSources).
            fragment.feedController.close();
        }
    }

    @Override
    public final void onPullRelease(PullToRefreshContainer container) {
        // Release, completion and progress are forwarded unchanged; only a pull start triggers a
        // reload.
        fragment.overlayHost.onPullRelease(container);
    }

    @Override
    public final void onRefreshComplete(PullToRefreshContainer container) {
        fragment.overlayHost.onRefreshComplete(container);
    }

    @Override
    public final void onPullProgress(PullToRefreshContainer container, float progress) {
        fragment.overlayHost.onPullProgress(container, progress);
    }
}
