/*
 * Reacts to changes of the pref_DebugLogs preference. The string value true, in any case, raises
 * logLevel to DEBUG; anything else restores the DEBUG_LEVEL integer from resources. It uses
 * DebugLog.appContext, so DebugLog.init must have run, and LogInitTask registers it.
 */
package com.yahoo.mobile.client.share.logging;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.util.Log;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.share.threading.ValueUtils;

/**
 * Handles app pref change events
 */
final class DebugLogPrefListener implements SharedPreferences.OnSharedPreferenceChangeListener {

    @Override
    public final void onSharedPreferenceChanged(final SharedPreferences prefs, final String key) {
        if (!ValueUtils.isEmpty(key) && "pref_DebugLogs".equals(key)) {
            if(prefs != null) {
                // Set log level accordingly
                if (Boolean.valueOf(prefs.getString("pref_DebugLogs",
                        Boolean.toString(false)))) {
                    DebugLog.logLevel = Log.DEBUG;
                } else {
                    // Read value from xml
                    Resources r = DebugLog.appContext.getResources();
                    if (r != null) {
                        DebugLog.logLevel = r.getInteger(R.integer.DEBUG_LEVEL);
                    }
                }

                // Log new log level message
                if (DebugLog.logLevel <= Log.DEBUG) {
                    // Logged only when the new level admits debug output, so turning the
                    // preference off is silent unless resources also allow debug.
                    DebugLog.debug("Log", "NEW LOG LEVEL = " + DebugLog.logLevel);
                }
            }
        }
    }
}
