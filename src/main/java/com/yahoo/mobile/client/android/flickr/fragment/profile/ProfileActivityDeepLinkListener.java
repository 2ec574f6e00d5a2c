/*
 * Hands a URI tapped in the profile feed's rich text to the deep-linking screen, tagged with the
 * profile feed telemetry screen.
 */
package com.yahoo.mobile.client.android.flickr.fragment.profile;

import android.net.Uri;

import com.yahoo.mobile.client.android.flickr.activity.DeepLinkingActivity;
import com.yahoo.mobile.client.android.flickr.analytics.TelemetryScreen;
import com.yahoo.mobile.client.android.flickr.ui.richtext.UriClickListener;

final class ProfileActivityDeepLinkListener implements UriClickListener {
    private ProfileActivityFragment activityFragment;

    ProfileActivityDeepLinkListener(ProfileActivityFragment activityFragment) {
        this.activityFragment = activityFragment;
    }

    @Override
    public void openUri(Uri toLaunch) {
        // A fragment with no activity has nothing to launch from, so the tap is dropped without
        // starting anything.
        if (activityFragment.getActivity() != null) {
            DeepLinkingActivity.launch(activityFragment.getActivity(), toLaunch,
                    TelemetryScreen.PROFILE_FEED);
        }
    }
}
