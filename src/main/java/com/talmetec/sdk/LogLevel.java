/*
 * Public logging levels NONE, BASIC and VERBOSE, each wrapping the matching snoopy LogLevel
 * constant, which package code reads through snoopyLevel.
 */
package com.talmetec.sdk;

/**
 * Logging level to be used.
 */
public enum LogLevel {
    NONE(com.yahoo.mobile.client.android.snoopy.LogLevel.YSNLogLevelNone),
    BASIC(com.yahoo.mobile.client.android.snoopy.LogLevel.YSNLogLevelBasic),
    VERBOSE(com.yahoo.mobile.client.android.snoopy.LogLevel.YSNLogLevelVerbose);

    final com.yahoo.mobile.client.android.snoopy.LogLevel snoopyLevel;

    LogLevel(com.yahoo.mobile.client.android.snoopy.LogLevel logLevel) {
        this.snoopyLevel = logLevel;
    }

}
