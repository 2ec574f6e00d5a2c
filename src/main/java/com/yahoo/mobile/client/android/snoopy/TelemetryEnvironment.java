/*
 * Names the telemetry environments with short codes from toString; SnoopyBuilder stores PRODUCTION
 * as the default flavor.
 */
package com.yahoo.mobile.client.android.snoopy;

/**
 * Enum for Telemetry environments
 */
public enum TelemetryEnvironment {
    DEVELOPMENT("dev"),
    DOGFOOD("dogfood"),
    PRODUCTION("prod");

    private String value;

    TelemetryEnvironment(String value) {
        this.value = value;
    }

    @Override
    public final String toString() {
        return value;
    }
}
