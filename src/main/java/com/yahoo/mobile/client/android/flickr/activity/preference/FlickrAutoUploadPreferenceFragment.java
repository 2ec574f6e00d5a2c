/*
 * Shows the auto-upload preferences as two mutually exclusive checkboxes, Wi-Fi only and Wi-Fi
 * plus cellular, both mirroring one stored flag, userState.isUploadOnWifi. Checkbox clicks go
 * through WifiPreferenceChangeListener, which updates the flag and both boxes. While the fragment
 * is resumed, AutoUploadStateListener hears auto-upload toggles and calls updateEnabledState.
 * onResume re-reads the flag each time, so the boxes track changes made elsewhere.
 */
package com.yahoo.mobile.client.android.flickr.activity.preference;

import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.analytics.AnalyticsTracker;
import com.yahoo.mobile.client.android.flickr.analytics.TelemetryScreen;
import com.yahoo.mobile.client.android.flickr.application.ApplicationManager;

public class FlickrAutoUploadPreferenceFragment extends FlickrBasePreferenceFragment {

    /**
     * Package-visible so that WifiPreferenceChangeListener and AutoUploadStateListener can read
     * and update them.
     */
    CheckBoxPreference wifiOnlyPref;
    CheckBoxPreference wifiCellularPref;
    String wifiOnlyKey;
    String wifiCellularKey;
    TelemetryScreen uploadSource;

    /**
     * Registered in onResume and removed in onPause, so auto-upload changes are delivered only
     * while the screen is in front.
     */
    private final ApplicationManager syncListener = new AutoUploadStateListener(this);

    private final Preference.OnPreferenceChangeListener preferenceChangeListener = new WifiPreferenceChangeListener(this);

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences_auto_upload);
        uploadSource = (TelemetryScreen) getArguments().getSerializable("EXTRA_SOURCE");
        if (uploadSource == null) {
            uploadSource = TelemetryScreen.SETTINGS;
        }
        // A null saved state means a fresh open rather than a recreation, so the view is logged
        // once.
        if (savedInstanceState == null) {
            AnalyticsTracker.logViewAutoUpload(TelemetryScreen.SETTINGS);
        }

        wifiOnlyKey =  getString(R.string.preference_key_upload_wifi_only);
        wifiCellularKey =  getString(R.string.preference_key_upload_wifi_cellular);

        wifiOnlyPref = (CheckBoxPreference) findPreference(wifiOnlyKey);
        wifiCellularPref = (CheckBoxPreference) findPreference(wifiCellularKey);

        // Either checkbox may be absent from the inflated XML, hence the null checks here and
        // below.
        if (wifiCellularPref != null) {
            wifiCellularPref.setOnPreferenceChangeListener(preferenceChangeListener);
        }

        if (wifiOnlyPref != null) {
            wifiOnlyPref.setOnPreferenceChangeListener(preferenceChangeListener);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.preference_screen_autoupload, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();

        userState.addListener(syncListener);

        final boolean wifiOnly = userState.isUploadOnWifi();

        if (wifiOnlyPref != null) {
            wifiOnlyPref.setChecked(wifiOnly);
        }

        if (wifiCellularPref != null) {
            wifiCellularPref.setChecked(! wifiOnly);
        }

        updateEnabledState();
    }

    @Override
    public void onPause() {
        super.onPause();
        userState.removeListener(syncListener);
    }

    /**
     * Both checkboxes are greyed out while auto upload is off. userState is null when the base
     * onCreate found no session.
     */
    final void updateEnabledState() {
        if (userState != null) {
            final boolean enabledState = userState.isAutoUpload();

            if (wifiOnlyPref != null) {
                wifiOnlyPref.setEnabled(enabledState);
            }

            if (wifiCellularPref != null) {
                wifiCellularPref.setEnabled(enabledState);
            }
        }
    }
}
