/*
 * Holds two static copies of DebugLog.logLevel, taken at class initialization; changing them does
 * not change DebugLog.
 */
package com.yahoo.mobile.client.share.logging;

/**
 * The log level threshold under its older names; it starts at {@link DebugLog}'s level.
 */
public final class LogConfig {

    public static int logLevel = DebugLog.logLevel;
    public static int level = DebugLog.logLevel;

    private LogConfig() {
    }
}
