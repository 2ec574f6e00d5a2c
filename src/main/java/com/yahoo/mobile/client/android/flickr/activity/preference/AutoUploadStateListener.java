/*
 * Reacts to auto upload being switched on or off. It logs the toggle together with the fragment's
 * telemetry source and whether the signed-in user's cached profile shows any photos. It then
 * refreshes which network checkboxes are enabled.
 */
package com.yahoo.mobile.client.android.flickr.activity.preference;

import com.yahoo.mobile.client.android.flickr.analytics.AnalyticsTracker;
import com.yahoo.mobile.client.android.flickr.application.ApplicationManager;
import com.yahoo.mobile.client.android.flickr.application.FlickrConfig;

import com.yahoo.mobile.client.android.share.flickr.FlickrPerson;

final class AutoUploadStateListener extends ApplicationManager {
    private FlickrAutoUploadPreferenceFragment fragment;

    AutoUploadStateListener(final FlickrAutoUploadPreferenceFragment autoUploadPreferenceFragment) {
        super();
        this.fragment = autoUploadPreferenceFragment;
    }

    @Override
    public void onAutoUploadChanged(final boolean isEnabled) {
        final String userId = fragment.userState.getUserId();
        final FlickrPerson self = FlickrConfig.getLoader(fragment.getActivity(), userId).personInfoCache.getCachedPerson(userId);
        // A person missing from the cache counts as having no photos, so hasPhotos is false.
        boolean hasPhotos = self != null && self.getPhotosCount() > 0;
        AnalyticsTracker.logToggleAutoSync(fragment.uploadSource, hasPhotos, isEnabled);
        fragment.updateEnabledState();
    }
}
