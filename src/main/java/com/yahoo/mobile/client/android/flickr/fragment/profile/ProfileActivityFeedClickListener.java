/*
 * Opens the lightbox when a photo in the profile activity feed is tapped. It passes the fragment's
 * user id, the fragment's activity-feed source, the tapped position and photo id, the fragment's
 * feed type id and the profile feed telemetry screen, all read from the fragment at click time.
 */
package com.yahoo.mobile.client.android.flickr.fragment.profile;

import com.yahoo.mobile.client.android.flickr.activity.LightboxActivity;
import com.yahoo.mobile.client.android.flickr.adapter.feed.PhotoPositionListener;
import com.yahoo.mobile.client.android.flickr.analytics.TelemetryScreen;

final class ProfileActivityFeedClickListener implements PhotoPositionListener {
    private ProfileActivityFragment activityFragment;

    ProfileActivityFeedClickListener(ProfileActivityFragment activityFragment) {
        this.activityFragment = activityFragment;
    }

    @Override
    public final void onPositionChanged(int position, String photoId, int clickPosition) {
        LightboxActivity.startWithSource(activityFragment.getActivity(), activityFragment.userId,
                activityFragment.activitySource, position, photoId,
                activityFragment.getFeedTypeId(), TelemetryScreen.PROFILE_FEED);
    }
}
