/*
 * Change listener shared by the two network checkboxes of the auto-upload settings. It writes
 * autoUploadManager's Wi-Fi flag only when a tap moves it to the other mode, sets both boxes to
 * match, and returns the new value to accept or reject the framework's own change.
 */
package com.yahoo.mobile.client.android.flickr.activity;

import android.preference.Preference;

/**
 * Applies a tap on "Wi-Fi only" or "Wi-Fi and cellular" and keeps the two boxes opposite.
 */
final class PreferenceChangeHandler implements Preference.OnPreferenceChangeListener {

    private final FlickrAutoUploadPreferenceActivity activity;

    PreferenceChangeHandler(FlickrAutoUploadPreferenceActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        String key = preference.getKey();
        boolean wifiOnly = activity.autoUploadManager.isUploadOnWifi();
        // Example: stored mode cellular and Wi-Fi only tapped on gives newValue true, the flag
        // flips, the boxes swap and true is returned; tapping it off while on gives newValue
        // false, nothing changes, and false keeps the box checked.
        if (activity.wifiOnlyKey.equals(key)) {
            if (!wifiOnly) {
                activity.autoUploadManager.setUploadOnWifi(true);
                activity.wifiCellularPreference.setChecked(false);
                activity.wifiOnlyPreference.setChecked(true);
            }
        } else if (activity.wifiCellularKey.equals(key)) {
            if (wifiOnly) {
                activity.autoUploadManager.setUploadOnWifi(false);
                activity.wifiCellularPreference.setChecked(true);
                activity.wifiOnlyPreference.setChecked(false);
            }
        }
        // a box is only ever checked here; unchecking one is done by checking the other
        return (Boolean) newValue;
    }
}
