/*
 * A runnable that reads the installed package's version name from PackageManager and writes it
 * into the given preferences.
 */
package com.yahoo.mobile.client.android.flickr.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

/**
 * Stores the running app's version name as "version_name", which the next start compares to
 * decide on the upgrade announcement.
 */
final class VersionNameSaver implements Runnable {
    private final Context appContext;
    private final SharedPreferences preferences;

    VersionNameSaver(MainActivity activity, SharedPreferences preferences) {
        // The application context outlives the activity, so the runnable can run later without
        // keeping the activity alive.
        this.appContext = activity.getApplicationContext();
        this.preferences = preferences;
    }

    @Override
    public final void run() {
        try {
            final String versionName = appContext.getPackageManager()
                    .getPackageInfo(appContext.getPackageName(), 0).versionName;
            // apply writes to disk asynchronously, so run does not block on storage.
            preferences.edit().putString("version_name", versionName).apply();
        } catch (PackageManager.NameNotFoundException e) {
            // the running package is always installed
        }
    }
}
