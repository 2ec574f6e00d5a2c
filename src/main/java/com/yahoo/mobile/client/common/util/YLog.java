/*
 * Static wrappers over android.util.Log that format the message first; a format that does not
 * match its arguments falls back to the raw text instead of throwing out of the log call.
 */
package com.yahoo.mobile.client.common.util;

import android.util.Log;

import java.util.Locale;

/**
 * The log of the Yahoo client libraries, under the tag "YCrashManager". Messages are format
 * strings (String.format) with their arguments.
 */
public final class YLog {

    private static final String TAG = "YCrashManager";

    private YLog() {
    }

    private static String format(String fmt, Object... args) {
        if (fmt == null) {
            return "";
        }
        // With no arguments the text is logged unchanged, so a literal percent sign needs no
        // escaping.
        if (args == null || args.length == 0) {
            return fmt;
        }
        try {
            // Locale.US keeps number formatting the same whatever the device locale is.
            return String.format(Locale.US, fmt, args);
        } catch (RuntimeException e) {
            return fmt;
        }
    }

    public static void d(String fmt, Object... args) {
        // Only debug output is gated by isLoggable; info and error messages always go out.
        if (Log.isLoggable(TAG, Log.DEBUG)) {
            Log.d(TAG, format(fmt, args));
        }
    }

    public static void i(String fmt, Object... args) {
        Log.i(TAG, format(fmt, args));
    }

    public static void e(String fmt, Object... args) {
        Log.e(TAG, format(fmt, args));
    }

    /**
     * Logs an exception that the library caught and carries on after.
     */
    public static void handleException(Throwable t, String fmt, Object... args) {
        // Passing the throwable lets Log append its stack trace.
        Log.e(TAG, "Caught exception " + format(fmt, args), t);
    }
}
