/*
 * Copies Flurry's session id into the telemetry client as "_flsess" each time Flurry starts a
 * session; nothing happens when Snoopy has no telemetry client.
 */
package com.yahoo.mobile.client.android.snoopy;

import com.flurry.android.FlurryAgent;
import com.flurry.android.FlurryAgentListener;
import com.yahoo.telemetry.TelemetryClient;

final class FlurryListener implements FlurryAgentListener {
    FlurryListener(FlurryForwarder flurryForwarder) {
    }

    @Override
    public final void onSessionStarted() {
        TelemetryClient snoopy = Snoopy.getYi13n();
        if (snoopy != null) {
            snoopy.setStringValue("_flsess", FlurryAgent.getSessionId());
        }
    }
}
