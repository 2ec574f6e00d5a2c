/*
 * Opens the lightbox when a photo in the justified grid is tapped.
 */
package com.yahoo.mobile.client.android.flickr.fragment.profile;

import com.yahoo.mobile.client.android.flickr.activity.LightboxActivity;
import com.yahoo.mobile.client.android.flickr.analytics.TelemetryScreen;
import com.yahoo.mobile.client.android.flickr.ui.PhotoClickListener;
import com.yahoo.mobile.client.android.flickr.ui.photo.BasePhotoSource;

final class ProfileActivityPhotoClickListener
        implements PhotoClickListener {
    private ProfileActivityFragment activityFragment;

    ProfileActivityPhotoClickListener(ProfileActivityFragment activityFragment) {
        this.activityFragment = activityFragment;
    }

    @Override
    public final void onPhotoClick(final BasePhotoSource photoSource, final int position) {
        // Differs from the feed click listener only in its list and its tag: it passes the
        // fragment's photoSource instead of activitySource, and PROFILE_JUSTIFIED instead of
        // PROFILE_FEED. The photo id comes from the tapped item.
        LightboxActivity.startWithSource(activityFragment.getActivity(), activityFragment.userId,
                activityFragment.photoSource, position, photoSource.getPhotoId(),
                activityFragment.getFeedTypeId(), TelemetryScreen.PROFILE_JUSTIFIED);
    }
}
