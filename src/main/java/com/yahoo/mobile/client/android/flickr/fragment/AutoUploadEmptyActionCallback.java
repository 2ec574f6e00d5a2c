/*
 * Runs when the user taps the camera roll's empty-state action. It switches auto upload on in the
 * preferences, reports the toggle together with whether the user already has photos, and then
 * shows the loading state for the first load. Both the preferences and the fragment's data manager
 * must be present, or the action does nothing.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import com.yahoo.mobile.client.android.flickr.analytics.AnalyticsTracker;
import com.yahoo.mobile.client.android.flickr.analytics.TelemetryScreen;
import com.yahoo.mobile.client.android.flickr.application.AppPreferences;
import com.yahoo.mobile.client.android.flickr.ui.EmptyActionCallback;
import com.yahoo.mobile.client.android.share.flickr.FlickrPerson;

/**
 * Handles the empty-state action that turns on auto upload, logs the toggle and starts the first
 * load.
 */
final class AutoUploadEmptyActionCallback extends EmptyActionCallback {
    private CameraRollFragment fragment;
    /**
     * May be null; in that case onAction returns before any preference changes.
     */
    private AppPreferences session;

    AutoUploadEmptyActionCallback(CameraRollFragment fragment, AppPreferences session) {
        super();
        this.fragment = fragment;
        this.session = session;
    }

    @Override
    public final void onAction() {
        // abort on errors
        if (session == null || fragment.dataManager == null) {
            return;
        }

        // enable auto upload
        session.setAutoUpload(true);

        // log the event
        String userId = session.getUserId();
        // The user counts as having media only when the cached person exists and has more than
        // zero photos; a missing cache entry counts as no media.
        FlickrPerson user = fragment.dataManager.personInfoCache.getCachedPerson(userId);
        boolean hasMedia = user != null && user.getPhotosCount() > 0;
        // The event is reported only after the preference write, so the report matches the saved
        // state.
        AnalyticsTracker.logToggleAutoSync(TelemetryScreen.EMPTY_STATE, hasMedia, true);

        // start the initial load
        fragment.setLoadingVisible(true);
    }
}
