/*
 * Passes each pull-to-refresh callback unchanged to the profile's header fragment, in the order it
 * arrives. Only onPullStart does more: it also turns scrolling on for the pager page currently
 * shown.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import com.yahoo.mobile.client.android.flickr.analytics.ProfileTab;
import com.yahoo.mobile.client.android.flickr.ui.PullToRefreshCallback;
import com.yahoo.mobile.client.android.flickr.ui.PullToRefreshContainer;

/**
 * Forwards every pull gesture to the profile header fragment and, on pull start, also marks the
 * visible pager page as loading.
 */
final class ProfilePullToRefreshListener implements PullToRefreshCallback {

    /**
     * Never reassigned after construction.
     */
    private ProfileFragment profileFragment;

    ProfilePullToRefreshListener(final ProfileFragment profileFragment) {
        this.profileFragment = profileFragment;
    }

    @Override
    public void onPullStart(PullToRefreshContainer container) {
        // The header is told first, then the page is changed.
        profileFragment.headerFragment.onPullStart(container);
        // The current pager index doubles as the index into tabs, so tabs must be in the same
        // order as the adapter pages.
        int pos = profileFragment.viewPager.getCurrentItem();
        // Example: with the pager on index 2, page 2 gets scrolling enabled and tabs.get(2) is
        // checked below.
        profileFragment.getPage(pos).setScrollEnabled(true);
        // For ALL and PUBLIC tabs setLoading(true) runs a second time; every tab is already marked
        // loading above.
        if (profileFragment.tabs.get(pos) == ProfileTab.ALL || profileFragment.tabs.get(pos) == ProfileTab.PUBLIC) {
            // Makes the same call again for ALL and PUBLIC, which leaves the page as it already
            // is.
            profileFragment.getPage(pos).setScrollEnabled(true);
        }
    }

    @Override
    public void onPullRelease(PullToRefreshContainer container) {
        profileFragment.headerFragment.onPullRelease(container);
    }

    @Override
    public void onRefreshComplete(PullToRefreshContainer container) {
        profileFragment.headerFragment.onRefreshComplete(container);
    }

    @Override
    public void onPullProgress(PullToRefreshContainer container, float progress) {
        profileFragment.headerFragment.onPullProgress(container, progress);
    }
}
