/*
 * Drives the group icon through a pull-to-refresh: pull progress sets the icon's progress, a
 * started pull makes it bounce while the child fragments refresh, and when the bounce finishes,
 * RefreshCompleteCallback tells the container the refresh is done.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import com.yahoo.mobile.client.android.flickr.ui.PullToRefreshCallback;
import com.yahoo.mobile.client.android.flickr.ui.PullToRefreshContainer;

/**
 * Callback for group page to support pull-to-refresh.
 */
final class GroupPullToRefreshCallback implements PullToRefreshCallback {

    private GroupMainFragment fragment;

    GroupPullToRefreshCallback(GroupMainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onPullStart(PullToRefreshContainer view) {
        // Start the refresh animation of the group icon.
        fragment.groupIcon.startBounce(new RefreshCompleteCallback(this, view));

        fragment.refreshChildFragments();
    }

    @Override
    public final void onRefreshComplete(PullToRefreshContainer view) {
        // Returns the icon animation to its starting value of 0.
        fragment.groupIcon.animateReset(0f, true);
    }

    @Override
    public final void onPullRelease(PullToRefreshContainer view) {
    }

    @Override
    public final void onPullProgress(PullToRefreshContainer view, float progress) {
        fragment.groupIcon.setProgress(progress);
    }
}
