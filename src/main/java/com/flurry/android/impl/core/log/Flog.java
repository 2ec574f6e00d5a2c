package com.flurry.android.impl.core.log;

import android.util.Log;

/**
 * The Flurry SDK's log. d, e, i, v and w write only while logging is enabled (FlurryAgent.Builder
 * withLogEnabled) and at or above the log level; p writes at the given level while logging is
 * enabled, and errors always.
 */
public final class Flog {

    private static boolean logEnabled = false;
    private static int logLevel = Log.WARN;

    private Flog() {
    }

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public static void setLogLevel(int level) {
        logLevel = level;
    }

    private static void write(int level, String tag, String msg, Throwable t) {
        if (msg == null) {
            msg = "";
        }
        if (t != null) {
            msg = msg + '\n' + Log.getStackTraceString(t);
        }
        Log.println(level, tag == null ? "FlurryAgent" : tag, msg);
    }

    private static void log(int level, String tag, String msg, Throwable t) {
        if (logEnabled && level >= logLevel) {
            write(level, tag, msg, t);
        }
    }

    public static void d(String tag, String msg) {
        log(Log.DEBUG, tag, msg, null);
    }

    public static void d(String tag, String msg, Throwable t) {
        log(Log.DEBUG, tag, msg, t);
    }

    public static void e(String tag, String msg) {
        log(Log.ERROR, tag, msg, null);
    }

    public static void e(String tag, String msg, Throwable t) {
        log(Log.ERROR, tag, msg, t);
    }

    public static void i(String tag, String msg) {
        log(Log.INFO, tag, msg, null);
    }

    public static void i(String tag, String msg, Throwable t) {
        log(Log.INFO, tag, msg, t);
    }

    public static void v(String tag, String msg) {
        log(Log.VERBOSE, tag, msg, null);
    }

    public static void v(String tag, String msg, Throwable t) {
        log(Log.VERBOSE, tag, msg, t);
    }

    public static void w(String tag, String msg) {
        log(Log.WARN, tag, msg, null);
    }

    public static void w(String tag, String msg, Throwable t) {
        log(Log.WARN, tag, msg, t);
    }

    public static void p(int level, String tag, String msg) {
        p(level, tag, msg, null);
    }

    public static void p(int level, String tag, String msg, Throwable t) {
        if (logEnabled || level >= Log.ERROR) {
            write(level, tag, msg, t);
        }
    }
}
