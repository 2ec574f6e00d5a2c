/*
 * A settings screen for how auto-upload uses the network, offering two checkboxes: Wi-Fi only, and
 * Wi-Fi plus cellular. onCreate loads the preferences, reads which screen opened it from an intent
 * extra and attaches one change handler to both boxes. onResume registers an account listener,
 * sets the boxes from the current profile store and enables them only while auto-upload is on.
 * onPause removes that listener again.
 */
package com.yahoo.mobile.client.android.flickr.activity;

import android.content.Intent;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.view.MenuItem;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.activity.preference.FlickrBasePreferenceActivity;
import com.yahoo.mobile.client.android.flickr.application.AppPreferences;
import com.yahoo.mobile.client.android.flickr.application.ApplicationManager;
import com.yahoo.mobile.client.android.flickr.application.FlickrConfig;
import com.yahoo.mobile.client.android.flickr.application.ProfileStoreRegistry;
import com.yahoo.mobile.client.android.flickr.settings.AutoUploadHelper;
import com.yahoo.mobile.client.android.flickr.settings.AutoUploadSource;
import com.yahoo.mobile.client.android.share.flickr.FlickrPerson;

public class FlickrAutoUploadPreferenceActivity extends FlickrBasePreferenceActivity {

    static {
        //noinspection ResultOfMethodCallIgnored
        FlickrAutoUploadPreferenceActivity.class.getName();
    }

    /**
     * Preference keys resolved from string resources in onCreate.
     */
    String wifiOnlyKey, wifiCellularKey;
    /**
     * Where the user came from, defaulting to SETTINGS; it is passed on when auto-upload is
     * toggled.
     */
    AutoUploadSource source;

    CheckBoxPreference wifiOnlyPreference, wifiCellularPreference;
    /**
     * Settings store for the current profile, fetched in onCreate.
     */
    AppPreferences autoUploadManager;
    /**
     * Held in a final field so the same instance added in onResume is the one removed in onPause.
     */
    private final ApplicationManager accountListener = new AccountChangeListener(this);
    private final Preference.OnPreferenceChangeListener preferenceChangeListener = new PreferenceChangeHandler(this);

    /**
     * hasPhotos is true only when the person is in the cache with a photo count above zero; an
     * uncached person counts as having none.
     */
    static void onAutoUploadToggled(FlickrAutoUploadPreferenceActivity activity, boolean enabled, String userId) {
        FlickrPerson person = FlickrConfig.getLoader(activity, userId).personInfoCache.getCachedPerson(userId);
        boolean hasPhotos = person != null && person.getPhotosCount() > 0;
        AutoUploadHelper.onAutoUploadChanged(activity.source, hasPhotos, enabled);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        autoUploadManager = ProfileStoreRegistry.getCurrentStore(this);

        setContentView(R.layout.preference_screen_autoupload);

        /*
         * Where did the user get to this settings from?
         */
        Intent intent = getIntent();
        // The extra is absent when a caller did not set it, which gives null here.
        source = (AutoUploadSource) intent.getSerializableExtra("EXTRA_SOURCE");
        if (source == null) {
            source = AutoUploadSource.SETTINGS;
        }

        addPreferencesFromResource(R.xml.preferences_auto_upload);

        // A null bundle means a fresh start, so the shown event is not repeated when the activity
        // is recreated, for example after rotation.
        if (savedInstanceState == null) {
            AutoUploadHelper.onSettingsShown(AutoUploadSource.SETTINGS);
        }

        wifiOnlyKey = getString(R.string.preference_key_upload_wifi_only);
        wifiCellularKey = getString(R.string.preference_key_upload_wifi_cellular);

        // Either preference may be missing from the resource, so each use below checks for null.
        wifiOnlyPreference = (CheckBoxPreference) findPreference(wifiOnlyKey);
        wifiCellularPreference = (CheckBoxPreference) findPreference(wifiCellularKey);

        if (wifiCellularPreference != null) {
            wifiCellularPreference.setOnPreferenceChangeListener(preferenceChangeListener);
        }

        if (wifiOnlyPreference != null) {
            wifiOnlyPreference.setOnPreferenceChangeListener(preferenceChangeListener);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered on each resume and paired with the removal in onPause, so the listener is
        // active only while the screen is in the foreground.
        autoUploadManager.addListener(accountListener);

        // The cellular box is set to the inverse of the Wi-Fi-only setting.
        boolean uploadOnWifiOnly = autoUploadManager.isUploadOnWifi();

        /*
         * Sync preference states with the upload settings
         */
        if (wifiOnlyPreference != null) {
            // With Wi-Fi-only true, this box is checked and the cellular box is unchecked; with
            // false, the reverse.
            wifiOnlyPreference.setChecked(uploadOnWifiOnly);
        }
        if (wifiCellularPreference != null) {
            wifiCellularPreference.setChecked(!uploadOnWifiOnly);
        }

        // Runs after the checkboxes are synced, so their enabled state also reflects the latest
        // store values.
        updateEnabledState();
    }

    @Override
    public void onPause() {
        super.onPause();
        autoUploadManager.removeListener(accountListener);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        //noinspection CheckStyle
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Both boxes are greyed out while auto-upload is off; a null store leaves them as they are.
     */
    final void updateEnabledState() {
        if (autoUploadManager == null) {
            return;
        }

        boolean uploadEnabled = autoUploadManager.isAutoUpload();

        if (wifiOnlyPreference != null) {
            wifiOnlyPreference.setEnabled(uploadEnabled);
        }

        if (wifiCellularPreference != null) {
            wifiCellularPreference.setEnabled(uploadEnabled);
        }
    }

    @Override
    public final String getActionBarTitle() {
        return getString(R.string.preference_auto_upload_title);
    }
}
