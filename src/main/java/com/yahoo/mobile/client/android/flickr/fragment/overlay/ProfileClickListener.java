/*
 * Handles the profile button on the auto-sync overlay: it turns auto-upload on, logs the toggle
 * along with whether the user already has photos, and then plays the overlay's exit animation.
 */
package com.yahoo.mobile.client.android.flickr.fragment.overlay;

import android.view.View;

import com.yahoo.mobile.client.android.flickr.analytics.AnalyticsTracker;
import com.yahoo.mobile.client.android.flickr.analytics.TelemetryScreen;
import com.yahoo.mobile.client.android.flickr.application.FlickrConfig;
import com.yahoo.mobile.client.android.share.flickr.FlickrPerson;

/**
 * The click listener for the profile button.
 */
final class ProfileClickListener implements View.OnClickListener {
    private AutoSyncOverlayFragment fragment;

    ProfileClickListener(AutoSyncOverlayFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        // Without a session nothing is enabled or logged, but the overlay is still dismissed.
        if (fragment.appSession != null) {
            fragment.appSession.setAutoUpload(true);
            final String userId = fragment.appSession.getUserId();
            // The photo count comes only from the cached person record; a cache miss or a count of
            // 0 is logged as having no photos.
            final FlickrPerson person = FlickrConfig.getLoader(fragment.getActivity(), userId).personInfoCache
                    .getCachedPerson(userId);
            final boolean hasPhotos = person != null && person.getPhotosCount() > 0;
            AnalyticsTracker.logToggleAutoSync(TelemetryScreen.MY_PROFILE, hasPhotos, true);
        }
        fragment.playExitAnimation();
    }
}
