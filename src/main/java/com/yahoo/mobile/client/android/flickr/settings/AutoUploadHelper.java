/*
 * Static analytics helpers for the auto-upload settings. Each one turns the source into its
 * telemetry screen and passes it on, with a null source sent as a null screen.
 */
package com.yahoo.mobile.client.android.flickr.settings;

import com.yahoo.mobile.client.android.flickr.analytics.AnalyticsTracker;

/**
 * Reports what the user does on the auto-upload settings.
 */
public final class AutoUploadHelper {

    private AutoUploadHelper() {
    }

    public static void onSettingsShown(AutoUploadSource source) {
        AnalyticsTracker.logViewAutoUpload(source == null ? null : source.getScreen());
    }

    /**
     * @param hasPhotos whether the user already has photos on Flickr
     * @param enabled whether auto upload is now on
     */
    public static void onAutoUploadChanged(AutoUploadSource source, boolean hasPhotos, boolean enabled) {
        AnalyticsTracker.logToggleAutoSync(source == null ? null : source.getScreen(), hasPhotos, enabled);
    }
}
