/*
 * Keeps the two upload-network checkboxes mutually exclusive and in step with the stored
 * Wi-Fi-only flag.
 */
package com.yahoo.mobile.client.android.flickr.activity.preference;

import android.preference.Preference;

final class WifiPreferenceChangeListener implements Preference.OnPreferenceChangeListener {
    private FlickrAutoUploadPreferenceFragment fragment;

    WifiPreferenceChangeListener(FlickrAutoUploadPreferenceFragment autoUploadPreferenceFragment) {
        this.fragment = autoUploadPreferenceFragment;
    }

    @Override
    public final boolean onPreferenceChange(Preference p, Object newValue) {
        final String key = p.getKey();
        final boolean isSetToWifiOnly = fragment.userState.isUploadOnWifi();

        if (fragment.wifiOnlyKey.equals(key)) {
            if (!isSetToWifiOnly) {
                fragment.userState.setUploadOnWifi(true);
                fragment.wifiCellularPref.setChecked(false);
                fragment.wifiOnlyPref.setChecked(true);
            }
        } else if (fragment.wifiCellularKey.equals(key)) {
            if (isSetToWifiOnly) {
                fragment.userState.setUploadOnWifi(false);
                fragment.wifiCellularPref.setChecked(true);
                fragment.wifiOnlyPref.setChecked(false);
            }
        }

        // Returning newValue accepts a box being ticked and rejects one being unticked. Unticking
        // the ticked Wi-Fi-only box finds isSetToWifiOnly true, so nothing changes and false is
        // returned, leaving the box ticked. Ticking it while cellular is chosen stores true, flips
        // both boxes and returns true.
        return (Boolean) newValue;
    }
}
