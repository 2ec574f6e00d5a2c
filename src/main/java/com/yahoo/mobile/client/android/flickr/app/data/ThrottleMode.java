/*
 * Maps the throttle mode strings of the API to enum constants; each constant keeps its API string,
 * and fromValue matches on it exactly.
 */
package com.yahoo.mobile.client.android.flickr.app.data;

/**
 * How a group limits the photos a member may add: per day, week or month, in all, not at all
 * (NONE), or adding is turned off (DISABLED). These are the API's throttle "mode" values.
 */
public enum ThrottleMode {
    NONE("none"),
    DAY("day"),
    WEEK("week"),
    MONTH("month"),
    EVER("ever"),
    DISABLED("disabled");

    private final String value;

    ThrottleMode(String value) {
        this.value = value;
    }

    /** @return the mode for an API value; an unknown value is NONE */
    public static ThrottleMode fromValue(String value) {
        // Linear scan with case-sensitive equals; e.g. week gives WEEK, but Week or null falls
        // through to NONE, so a missing mode reads as no limit.
        for (ThrottleMode mode : values()) {
            if (mode.value.equals(value)) {
                return mode;
            }
        }
        return NONE;
    }
}
