package com.yahoo.mobile.client.android.flickr.fragment;

import com.yahoo.mobile.client.android.flickr.ui.TabSelectedListener;

/**
 * Refreshes the current page when the selected tab is selected again,
 * otherwise stores the selected tab
 * 
 */
final class ProfileTabSelectListener implements TabSelectedListener {

    private ProfileFragment f;

    ProfileTabSelectListener(ProfileFragment f) {
        this.f = f;
    }

    @Override
    public final void onTabSelected(int tab) {

        // Selecting the current tab again refreshes its page and resets the drawer rather than
        // switching tabs.
        if (f.selectedTab == tab) {
            f.refreshCurrentPage();

            // reset the drawer
            f.slidingDrawer.resetPosition();
        } else {
            f.selectedTab = tab;
        }

    }

}
