/*
 * Each broadcast turns telemetry on or off: the intent's boolean "enabled" extra goes straight to
 * TelemetryHelper, and nothing is stored here.
 */
package com.yahoo.mobile.client.android.flickr.application;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.yahoo.mobile.client.android.flickr.analytics.TelemetryHelper;

/**
 * Listens for (and applies) telemetry enablement changes.
 */
final class ConfigReceiver extends BroadcastReceiver {
    /**
     * @param app the application
     */
    ConfigReceiver(FlickrApplication app) {
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // A broadcast without the extra reads as false and so disables telemetry.
        TelemetryHelper.setEnabled(intent.getBooleanExtra("enabled", false));
    }

}
