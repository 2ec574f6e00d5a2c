/*
 * Static logging methods under long and legacy names, several of them aliases: d and log forward
 * to debug, warning to warn, and e, errorWithThrowable and logError to error. Every call goes
 * straight to DebugLog with its arguments unchanged, except info with a throwable.
 */
package com.yahoo.mobile.client.share.logging;

/**
 * Long-named logging facade over {@link DebugLog}: the level gate and the messages go through DebugLog.
 */
public final class Logger {

    /**
     * Copies of DebugLog.logLevel taken at class initialization; assigning them does not change
     * what DebugLog logs.
     */
    public static int sLogLevel = DebugLog.logLevel;
    public static int logLevel = DebugLog.logLevel;

    private Logger() {
    }

    public static void verbose(String tag, String msg) {
        DebugLog.verbose(tag, msg);
    }

    public static void debug(String tag, String msg) {
        DebugLog.debug(tag, msg);
    }

    public static void debug(String tag, String msg, Throwable t) {
        DebugLog.debug(tag, msg, t);
    }

    public static void d(String tag, String msg) {
        DebugLog.debug(tag, msg);
    }

    public static void log(String tag, String msg) {
        DebugLog.debug(tag, msg);
    }

    public static void info(String tag, String msg) {
        DebugLog.info(tag, msg);
    }

    public static void info(String tag, String msg, Throwable t) {
        // The stack trace is added to the message after a line break and sent as one info message;
        // for a null t, getStackTraceString returns an empty string, so only the line break is
        // added.
        DebugLog.info(tag, msg + "\n" + android.util.Log.getStackTraceString(t));
    }

    public static void warn(String tag, String msg) {
        DebugLog.warn(tag, msg);
    }

    public static void warn(String tag, String msg, Throwable t) {
        DebugLog.warn(tag, msg, t);
    }

    public static void warning(String tag, String msg) {
        DebugLog.warn(tag, msg);
    }

    public static void error(String tag, String msg) {
        DebugLog.error(tag, msg);
    }

    public static void error(String tag, Throwable t) {
        DebugLog.error(tag, t);
    }

    public static void error(String tag, String msg, Throwable t) {
        DebugLog.error(tag, msg, t);
    }

    public static void e(String tag, String msg, Throwable t) {
        DebugLog.error(tag, msg, t);
    }

    public static void errorWithThrowable(String tag, String msg, Throwable t) {
        DebugLog.error(tag, msg, t);
    }

    public static void logError(String tag, String msg) {
        DebugLog.error(tag, msg);
    }
}
