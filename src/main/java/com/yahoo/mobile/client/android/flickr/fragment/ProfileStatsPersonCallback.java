/*
 * Turns a loaded person into that person's stats page URL and opens it through the stats
 * fragment's account session; any status other than 0 is ignored.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import com.yahoo.mobile.client.android.flickr.cache.ResultListener;
import com.yahoo.mobile.client.android.share.flickr.FlickrPerson;

/**
 * On a successful person load, builds that user's stats URL and loads it with authentication.
 */
final class ProfileStatsPersonCallback implements ResultListener {

    private ProfileStatsFragment statsFragment;

    ProfileStatsPersonCallback(final ProfileStatsFragment statsFragment) {
        this.statsFragment = statsFragment;
    }

    @Override
    public final void onResult(Object result, int status) {
        FlickrPerson author = (FlickrPerson) result;
        // Only status 0 proceeds; on any other status the result is not cast-used and nothing is
        // loaded.
        if (status == 0) {
            statsFragment.pendingUrl = author.getNsid();
            statsFragment.yid = "https://flickr.com/photos/" + statsFragment.pendingUrl + "/stats";
            statsFragment.loadAuthenticatedPage(statsFragment.accountSession, statsFragment.yid);
        }
    }

}
