/*
 * Adds a stats tab once the fetched person turns out to be pro. It refreshes the pager and the tab
 * strip if both already exist.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import com.yahoo.mobile.client.android.share.flickr.FlickrPerson;
import com.yahoo.mobile.client.android.flickr.analytics.ProfileTab;
import com.yahoo.mobile.client.android.flickr.cache.ResultListener;

/**
 * Set list of tabs using fetched pro status
 * 
 */
final class ProfileProStatsListener implements ResultListener {

    private ProfileFragment f;

    ProfileProStatsListener(ProfileFragment f) {
        this.f = f;
    }

    @Override
    public final void onResult(Object res, int requestID) {

        // check if the user is a pro
        final FlickrPerson fetchedPerson = (FlickrPerson) res;
        // A tab is added only for request 0 when the pro flag equals 1.
        if (requestID == 0 && fetchedPerson.getIsPro() == 1) {
            f.tabs.add(ProfileTab.STATS);
            // If the adapter or the tab strip is still null, only the tab list changes.
            if (f.pagerAdapter != null && f.tabLayout != null) {
                // The adapter is notified before the tab strip is rebound, so the strip reads the
                // new tab count.
                f.pagerAdapter.notifyDataSetChanged();
                f.tabLayout.setViewPager(f.viewPager);
            }
        }

    }

}
