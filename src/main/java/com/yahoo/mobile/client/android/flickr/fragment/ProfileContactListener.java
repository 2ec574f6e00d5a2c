/*
 * Logs a profile view once the person arrives, reporting whether the viewer has that person as a
 * contact. A null result logs nothing.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import com.yahoo.mobile.client.android.share.flickr.FlickrPerson;
import com.yahoo.mobile.client.android.flickr.analytics.AnalyticsTracker;
import com.yahoo.mobile.client.android.flickr.cache.ResultListener;

/**
 * Logs the profile view with the contact status
 * 
 */
final class ProfileContactListener implements ResultListener {

    private ProfileFragment f;

    ProfileContactListener(ProfileFragment f) {
        this.f = f;
    }

    @Override
    public final void onResult(Object res, int requestID) {
        // log profile
        final FlickrPerson owner = (FlickrPerson) res;
        if (owner != null) {
            // Only a contact flag of exactly 1 counts as a contact; any other value is logged as
            // false.
            AnalyticsTracker.logViewProfile(f.fromScreen,
                    (owner.getIsContact() == 1));
        }
    }

}
