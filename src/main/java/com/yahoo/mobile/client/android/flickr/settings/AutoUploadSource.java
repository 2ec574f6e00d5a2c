/*
 * Each source carries the telemetry screen it is reported under; the BLINK_FEED entry is reported
 * as an external link.
 */
package com.yahoo.mobile.client.android.flickr.settings;

import com.yahoo.mobile.client.android.flickr.analytics.TelemetryScreen;

/**
 * Where the user came to the auto-upload settings from.
 */
public enum AutoUploadSource {
    SETTINGS(TelemetryScreen.SETTINGS),
    BLINK_FEED(TelemetryScreen.EXTERNAL_LINK);

    private final TelemetryScreen screen;

    AutoUploadSource(TelemetryScreen screen) {
        this.screen = screen;
    }

    /** @return the screen reported for this source */
    public TelemetryScreen getScreen() {
        return screen;
    }
}
