/*
 * Ordered logging levels; callers compare the getValue numbers, so a higher value enables more
 * output.
 */
package com.yahoo.mobile.client.android.snoopy;

public enum LogLevel {
    YSNLogLevelNone(0),
    YSNLogLevelBasic(1),
    YSNLogLevelVerbose(2);

    private Integer value;

    LogLevel(final int newValue) {
        value = newValue;
    }
    public final int getValue() { return value; }
}
