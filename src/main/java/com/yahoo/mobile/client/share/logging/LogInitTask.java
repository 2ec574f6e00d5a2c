/*
 * Runs once in the background after DebugLog.init. It registers DebugLog.prefListener on the app
 * preferences and applies the current pref_DebugLogs value: DEBUG for the string true, otherwise
 * the DEBUG_LEVEL resource. It needs DebugLog.appContext to be set already.
 */
package com.yahoo.mobile.client.share.logging;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.util.Log;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.share.threading.ValueUtils;

/**
 * Initializes logging asynchronously
 */
final class LogInitTask implements Runnable {

    @Override
    public final void run() {
        final SharedPreferences prefs = DebugLog.appContext.getSharedPreferences(
                ValueUtils.getPrefsName(DebugLog.appContext), Context.MODE_PRIVATE);

        if (prefs != null) {

            // Register pref change listener
            prefs.registerOnSharedPreferenceChangeListener(DebugLog.prefListener);

            // The preference is stored as a string; a missing key falls back to "false", so
            // resources decide the level.
            if (Boolean.valueOf(prefs.getString("pref_DebugLogs",
                    Boolean.toString(false)))) {
                DebugLog.logLevel = Log.DEBUG;
            } else { // Read default value from xml if we can
                final Resources r = DebugLog.appContext.getResources();
                if (r != null) {
                    DebugLog.logLevel = r.getInteger(R.integer.DEBUG_LEVEL);
                }
            }
        }
    }
}
