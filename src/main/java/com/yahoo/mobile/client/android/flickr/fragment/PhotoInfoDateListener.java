package com.yahoo.mobile.client.android.flickr.fragment;

import com.yahoo.mobile.client.android.flickr.analytics.AnalyticsTracker;
import com.yahoo.mobile.client.android.flickr.analytics.TelemetryScreen;
import com.yahoo.mobile.client.android.flickr.cache.GroupOpCallback;

/**
 * Listener for group operation callbacks.
 */
final class PhotoInfoDateListener implements GroupOpCallback {
    /** Fragment. */
    private PhotoInfoFragment fragment;

    /**
     * Creates a new listener for the given fragment.
     *
     * @param fragment Fragment.
     */
    PhotoInfoDateListener(PhotoInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onStatus(int status) {
        // Groups are reloaded only on success while attached with a hub.
        if (status == 0 && fragment.dataHub != null &&
                fragment.getActivity() != null) {
            // load the current groups
            fragment.dataHub.photoGroupLoader.getOrLoad(
                    fragment.photoQuery, true, fragment.groupListener);

            // track analytics
            if (fragment.groupChanged) {
                // The add-to-group event is logged with a count of 1, and only when the fragment
                // flagged a group change.
                AnalyticsTracker.logAddToGroup(TelemetryScreen.PHOTO_INFO, 1);
            }
        }
    }
}
