/*
 * An ApplicationManager subclass tied to one auto-upload settings activity: an auto-upload change
 * re-evaluates which preferences are enabled, and an upload-on-wifi change flips the two
 * connection choices.
 */
package com.yahoo.mobile.client.android.flickr.activity;

import com.yahoo.mobile.client.android.flickr.application.ApplicationManager;

/**
 * Keeps the auto-upload settings page in step when the settings change elsewhere.
 */
final class AccountChangeListener extends ApplicationManager {

    private final FlickrAutoUploadPreferenceActivity activity;

    AccountChangeListener(FlickrAutoUploadPreferenceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAutoUploadChanged(boolean autoUpload) {
        activity.updateEnabledState();
    }

    @Override
    public void onUploadOnWifiChanged(boolean uploadOnWifi) {
        // Either preference may be null, so each is checked; they get opposite values, so only one
        // of them stays checked.
        if (activity.wifiOnlyPreference != null) {
            activity.wifiOnlyPreference.setChecked(uploadOnWifi);
        }
        if (activity.wifiCellularPreference != null) {
            activity.wifiCellularPreference.setChecked(!uploadOnWifi);
        }
    }
}
