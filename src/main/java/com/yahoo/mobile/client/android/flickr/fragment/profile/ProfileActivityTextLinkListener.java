/*
 * Opens another profile when a user link in the feed's rich text is tapped, launching
 * ProfileActivity from the fragment's activity.
 */
package com.yahoo.mobile.client.android.flickr.fragment.profile;

import com.yahoo.mobile.client.android.flickr.activity.ProfileActivity;
import com.yahoo.mobile.client.android.flickr.analytics.TelemetryScreen;
import com.yahoo.mobile.client.android.flickr.ui.richtext.RichTextListener;

final class ProfileActivityTextLinkListener implements RichTextListener {
    private ProfileActivityFragment activityFragment;

    ProfileActivityTextLinkListener(ProfileActivityFragment activityFragment) {
        this.activityFragment = activityFragment;
    }

    @Override
    public void onSpanClick(String userId, boolean isBlingUrl, boolean isViewingOwnProfile) {
        if (activityFragment.getActivity() != null) {
            // The profile opened is the one named by the span's user id, whatever the two flags
            // hold.
            ProfileActivity.start(activityFragment.getActivity(), userId, TelemetryScreen.PROFILE_FEED);
        }
    }
}
