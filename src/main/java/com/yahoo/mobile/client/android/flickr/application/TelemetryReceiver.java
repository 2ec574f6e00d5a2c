/*
 * Stores telemetry settings from broadcasts: each intent's "enabled" extra is written as
 * "telemetry_enabled" to the preferences reached through the TelemetrySetup's callback.
 */
package com.yahoo.mobile.client.android.flickr.application;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Listens for (and applies) telemetry config changes.
 */
final class TelemetryReceiver extends BroadcastReceiver {

    /** Initialization state */
    private TelemetrySetup setup;

    /**
     * @param init
     *            The initialization state.
     */
    TelemetryReceiver(TelemetrySetup init) {
        setup = init;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        final boolean enabled =
                intent.getBooleanExtra("enabled", false);
        // A missing extra is stored as false; apply() writes in the background, so the value may
        // not yet be on disk when this returns.
        setup.callback.preferences.edit()
            .putBoolean("telemetry_enabled", enabled)
            .apply();
    }

}
