/*
 * Reacts to loaded remote config by reading the telemetry flag, storing it in TelemetryHelper
 * under that class's lock, passing it to the analytics library and broadcasting a
 * TELEMETRY_RECONFIG intent with an "enabled" extra. TelemetryHelper.registerConfigListener
 * creates it.
 */
package com.yahoo.mobile.client.android.flickr.analytics;

import android.content.Context;
import android.content.Intent;

import com.yahoo.mobile.client.android.flickr.application.RemoteConfigCallback;

final class ConfigListener
        implements RemoteConfigCallback {
    private Context context;

    ConfigListener(Context ctx) {
        this.context = ctx;
    }

    @Override
    public final void onConfigReady(com.google.firebase.remoteconfig.FirebaseRemoteConfig config) {
        // An exception ends the update at the step where it happens; steps already done keep their
        // effect.
        try {
            boolean enabled = config.getBoolean("cfg_telemetry_enabled", "configns:firebase");
            // Uses the same monitor as TelemetryHelper.setEnabled and isEnabled, so readers see
            // the new value.
            synchronized (TelemetryHelper.class) {
                TelemetryHelper.enabled = enabled;
            }
            com.d.a.a.OathAnalytics.setTelemetryEnabled(this.context, enabled);
            Intent intent = new Intent("com.yahoo.mobile.client.android.flickr.TELEMETRY_RECONFIG");
            intent.putExtra("enabled", enabled);
            this.context.sendBroadcast(intent);
        } catch (Exception ex) {
            // telemetry stays in its previous state
        }
    }
}
