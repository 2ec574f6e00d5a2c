/*
 * Opens the profile of a person chosen in people search. It passes the person's nsid and tags the
 * launch with the search telemetry screen.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import android.support.v4.app.FragmentActivity;

import com.yahoo.mobile.client.android.flickr.activity.ProfileActivity;
import com.yahoo.mobile.client.android.flickr.analytics.TelemetryScreen;
import com.yahoo.mobile.client.android.share.flickr.FlickrPerson;

final class PeopleSearchPersonListener implements PersonSelectedListener {

    private UnifiedPeopleSearchFragment fragment;

    PeopleSearchPersonListener(final UnifiedPeopleSearchFragment unifiedPeopleSearchFragment) {
        this.fragment = unifiedPeopleSearchFragment;
    }

    @Override
    public final void onPersonSelected(FlickrPerson person) {
        FragmentActivity activity = fragment.getActivity();
        // A detached fragment, meaning no activity, or a null person makes the selection a no-op.
        if (activity != null) {
            if (person != null) {
                ProfileActivity.start(activity, person.getNsid(), TelemetryScreen.SEARCH);
            }
        }
    }
}
