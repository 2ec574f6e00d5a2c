/*
 * An about screen, loaded from an XML preference resource, that shows the app's version and a
 * fixed build id. A git hashes entry declared in that resource is removed, so it is never
 * displayed. The version summary comes from the app's own package info.
 */
package com.yahoo.mobile.client.android.flickr.activity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.view.MenuItem;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.activity.preference.FlickrBasePreferenceActivity;

import java.util.Locale;

public class FlickrAboutPreferenceActivity extends FlickrBasePreferenceActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addPreferencesFromResource(R.xml.preferences_about);

        Preference versionPreference = findPreference(getString(R.string.preference_build_version));
        Preference buildPreference = findPreference(getString(R.string.preference_build_id));
        Preference gitHashesPreference = findPreference(getString(R.string.preference_git_hashes));

        // The entry is removed only when both it and the screen exist, so a resource without it is
        // fine.
        if (gitHashesPreference != null) {
            PreferenceScreen preferenceScreen = getPreferenceScreen();
            if (preferenceScreen != null) {
                preferenceScreen.removePreference(gitHashesPreference);
            }
        }

        /*
         * set version name and code
         */
        PackageManager pm = getPackageManager();
        if (pm != null) {
            try {
                // Flags 0 request only the basic fields, which include versionName and
                // versionCode.
                PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);
                if (pi != null) {
                    // Locale.US keeps the digits ASCII on any device; versionName "4.2" with code
                    // 42 shows as "4.2 (42)".
                    versionPreference.setSummary(String.format(Locale.US, "%s (%d)", pi.versionName, pi.versionCode));
                }
            } catch (PackageManager.NameNotFoundException e) {
            }
        }

        /*
         * set build id
         */
        buildPreference.setSummary("45951");
    }

    @Override
    public final String getActionBarTitle() {
        return getString(R.string.preference_about_description);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        //noinspection CheckStyle
        switch (item.getItemId()) {
            // The action bar's home button closes this screen, which returns to whatever opened
            // it.
            case android.R.id.home:
                finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
