/*
 * Static logging shorthands: each method passes its tag, message and throwable to the DebugLog
 * call of the matching level. The private constructor stops the class from being instantiated.
 */
package com.yahoo.mobile.client.share.logging;

/**
 * Short-named logging facade over {@link DebugLog}: the level gate and the messages go through DebugLog.
 */
public final class Log {

    public static final int VERBOSE = android.util.Log.VERBOSE;
    public static final int DEBUG = android.util.Log.DEBUG;
    public static final int INFO = android.util.Log.INFO;
    public static final int WARN = android.util.Log.WARN;
    public static final int ERROR = android.util.Log.ERROR;

    /**
     * Both fields copy DebugLog.logLevel once, when this class is initialized; assigning them
     * later changes neither DebugLog nor the check made in d(String, Object...).
     */
    public static int sLogLevel = DebugLog.logLevel;
    public static int logLevel = DebugLog.logLevel;

    private Log() {
    }

    public static void v(String tag, String msg) {
        DebugLog.verbose(tag, msg);
    }

    public static void d(String tag, String msg) {
        DebugLog.debug(tag, msg);
    }

    public static void d(String tag, String msg, Throwable t) {
        DebugLog.debug(tag, msg, t);
    }

    /**
     * Several message parts, joined into one debug line.
     */
    public static void d(String tag, Object... msgs) {
        // The parts are joined only when the level lets debug output through, so disabled debug
        // logging spends nothing on building strings.
        if (DebugLog.logLevel <= DEBUG) {
            StringBuilder builder = new StringBuilder();
            // A null array logs an empty message and null parts are appended as "null"; for
            // example, d(tag, "items=", 3) logs "items=3".
            if (msgs != null) {
                for (Object msg : msgs) {
                    builder.append(msg);
                }
            }
            DebugLog.debug(tag, builder.toString());
        }
    }

    public static void i(String tag, String msg) {
        DebugLog.info(tag, msg);
    }

    public static void w(String tag, String msg) {
        DebugLog.warn(tag, msg);
    }

    public static void w(String tag, String msg, Throwable t) {
        DebugLog.warn(tag, msg, t);
    }

    public static void e(String tag, String msg) {
        DebugLog.error(tag, msg);
    }

    public static void e(String tag, Throwable t) {
        DebugLog.error(tag, t);
    }

    public static void e(String tag, String msg, Throwable t) {
        DebugLog.error(tag, msg, t);
    }
}
