package com.yahoo.mobile.client.android.flickr.fragment;

import com.yahoo.mobile.client.android.share.flickr.FlickrPerson;
import com.yahoo.mobile.client.android.flickr.analytics.AnalyticsTracker;
import com.yahoo.mobile.client.android.flickr.cache.ResultListener;

/**
 * Sets the header from the fetched person
 * 
 */
final class ProfileFetchListener implements ResultListener {

    private ProfileFragment f;

    ProfileFetchListener(ProfileFragment f) {
        this.f = f;
    }

    @Override
    public final void onResult(Object res, int requestID) {

        final FlickrPerson fetchedPerson = (FlickrPerson) res;
        // Null results are ignored; otherwise the header is filled before the fetched flag is set.
        if (fetchedPerson != null) {

            // set header
            f.headerFragment.setPerson(fetchedPerson);

            // set flag
            f.fetchedFlickrObject = true;

            // check if own profile
            if (f.isOwnProfile) {
                // Only the owner gets edit overlays, and only other people's profiles log a view.
                ProfileFragment.updateFollowCounts(f, fetchedPerson);
            } else {
                // log profile view if not own profile
                AnalyticsTracker.logViewProfile(f.fromScreen,
                        (fetchedPerson.getIsContact() == 1));
            }
        }
    }

}
