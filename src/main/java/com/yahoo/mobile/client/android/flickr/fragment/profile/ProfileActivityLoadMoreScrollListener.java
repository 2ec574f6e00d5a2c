/*
 * Turns a near-the-end signal from the staggered grid's visible range into a load-more request to
 * the fragment's host.
 */
package com.yahoo.mobile.client.android.flickr.fragment.profile;

import android.support.v7.widget.StaggeredGridLayoutManager;

import com.yahoo.mobile.client.android.flickr.adapter.StaggeredVisibleRange;

final class ProfileActivityLoadMoreScrollListener
        extends StaggeredVisibleRange {
    private ProfileActivityFragment activityFragment;

    ProfileActivityLoadMoreScrollListener(
            ProfileActivityFragment activityFragment, StaggeredGridLayoutManager layoutManager) {
        super(layoutManager);
        this.activityFragment = activityFragment;
    }

    @Override
    public final void loadNextPage() {
        // Handle auto-load more.
        if (activityFragment.isExpanded() && activityFragment.parentHost != null) {
            // The host is sent an over-scroll of 0 with false, and only when the fragment is
            // expanded and has a host.
            activityFragment.parentHost.onOverScroll(0, false);
        }
    }
}
