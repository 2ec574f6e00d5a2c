/*
 * Static logging facade. Each level method checks logLevel against the android.util.Log priority
 * order, VERBOSE lowest and ERROR highest, and passes accepted messages to log. log appends each
 * message to an in-memory LogRecordWriter ring buffer and then to logcat. init must run first: it
 * sets appContext, reads defaults from resources, schedules LogInitTask to apply the debug-logs
 * preference, and chains an uncaught exception handler.
 */
package com.yahoo.mobile.client.share.logging;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.util.Log;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.share.threading.ThreadPoolExecutorSingleton;

import java.io.File;
import java.util.logging.FileHandler;

public final class DebugLog {

    /**
     * Minimum priority that is logged; it is public and rewritten by init, LogInitTask and
     * DebugLogPrefListener. Until init runs, only WARN and ERROR messages pass.
     */
    public static int logLevel = Log.WARN;

    private static File logFile;
    private static volatile FileHandler fileHandler;
    private static boolean fileLoggingEnabled;
    /**
     * Used only when resources are unavailable; 250000 lies inside LogRecordWriter's accepted
     * range, so the buffer gets exactly that size.
     */
    private static int maxFileSize = 250000;
    private static Object lock = new Object();
    private static boolean initialized;
    /**
     * Set by init and read by LogInitTask and DebugLogPrefListener, which therefore need init to
     * have run first.
     */
    static Context appContext;

    private static String logTag = "com.yahoo.yapps.log";
    private static boolean logEnabled = true;

    private static LogRecordWriter logRecordWriter;

    /**
     * Kept in a static field because SharedPreferences holds registered listeners only weakly;
     * without it, the listener could be collected and level changes would stop arriving.
     */
    static final SharedPreferences.OnSharedPreferenceChangeListener prefListener = new DebugLogPrefListener();

    /**
     * Use this function to initialize logging.
     * @param context any context of the application
     */
    public static void init(Context context) {

        // Set local context
        appContext = context.getApplicationContext();
        logTag = appContext.getPackageName();

        // We try to read XML defaults, but use constants if we can not find them
        Resources r = appContext.getResources();
        if (r != null) {
            // LogRecordWriter adjusts this size: values under 1024 become 256 KB, and values of 1
            // MB or more become 1 MB.
            logRecordWriter = new LogRecordWriter(r.getInteger(R.integer.LOG_FILE_MAX_SIZE));
            logLevel = r.getInteger(R.integer.DEBUG_LEVEL);
            fileLoggingEnabled = r.getBoolean(R.bool.FILE_LOGGING_ENABLED);
            maxFileSize = r.getInteger(R.integer.LOG_FILE_MAX_SIZE);
        } else {
            logRecordWriter = new LogRecordWriter(maxFileSize);
            // Without resources, file logging and the size keep their defaults, and only errors
            // are logged.
            logLevel = Log.ERROR;
        }

        // Read the log level from preferences asynchronously
        ThreadPoolExecutorSingleton.getInstance().execute(new LogInitTask());

        //add the exception handler now
        Thread.UncaughtExceptionHandler oldHandler = Thread.getDefaultUncaughtExceptionHandler();
        // The previous default handler is wrapped, so uncaught exceptions are logged and still
        // reach it; calling init twice wraps it twice.
        Thread.setDefaultUncaughtExceptionHandler(new LogExceptionHandler(oldHandler));
        // This check uses the level from resources; the preference read by LogInitTask may change
        // logLevel afterwards.
        if (logLevel <= Log.DEBUG) {
            debug("Log", "Initialize: sLogLevel=" + logLevel);
        }
    }

    public static void verbose(String tag, String msg) {
        if (logLevel <= Log.VERBOSE) {
            log(Log.VERBOSE, tag, msg);
        }
    }

    public static void debug(String tag, String msg) {
        if (logLevel <= Log.DEBUG) {
            log(Log.DEBUG, tag, msg);
        }
    }

    public static void debug(String tag, String msg, Throwable t) {
        if (logLevel <= Log.DEBUG) {
            // The stack trace is appended on a new line, and the combined text goes through the
            // single-message debug.
            debug (tag, msg + "\n" + Log.getStackTraceString(t));
        }
    }

    public static void info(String tag, String msg) {
        if (logLevel <= Log.INFO) {
            log(Log.INFO, tag, msg);
        }
    }

    public static void debugException(String tag, String msg, Throwable t) {
        debug(tag, msg, t);
    }

    public static void warnException(String tag, String msg, Throwable t) {
        warn(tag, msg, t);
    }

    public static void warn(String tag, String msg) {
        if (logLevel <= Log.WARN) {
            log(Log.WARN, tag, msg);
        }
    }

    public static void warn(String tag, String msg, Throwable t) {
        if (logLevel <= Log.WARN) {
            warn(tag, msg + "\n" + Log.getStackTraceString(t));
        }
    }

    public static void error(String tag, String msg) {
        if (logLevel <= Log.ERROR) {
            log(Log.ERROR, tag, msg);
        }
    }

    public static void error(String tag, Throwable t) {
        if (logLevel <= Log.ERROR) {
            error(tag, Log.getStackTraceString(t));
        }
    }

    public static void error(String tag, String msg, Throwable t) {
        if (logLevel <= Log.ERROR) {
           error(tag, msg + "\n" + Log.getStackTraceString(t));
        }
    }

    /**
     * Ignores logLevel, so the message always reaches the buffer and logcat; LogExceptionHandler
     * relies on this.
     */
    public static void forceError(String tag, String msg, Throwable t) {
        log(Log.ERROR, tag,msg + "\n" + Log.getStackTraceString(t));
    }

    // Multiple parameters of varied types
    @Deprecated
    public static void warn(String tag, Object... msgs) {

        // Arguments are joined with no separator and null becomes "null"; for example, warn("T",
        // "id=", 7, null) logs id=7null. Nothing is built when logLevel is above WARN.
        if (logLevel <= Log.WARN) {

            StringBuilder builder = new StringBuilder();

            if (msgs != null) {
                for (int i = 0; i < msgs.length; i++) {
                    builder.append(msgs[i] != null ? msgs[i].toString() : "null");
                }
            }

            warn(tag, builder.toString());
        }
    }

    /**
     * Returns logcat's result, which the callers here ignore.
     */
    private static int log(int priority, String tag, String message) {

        // Append to the in-memory record buffer
        if (logRecordWriter != null) {
            // Reached only after init has created a writer; before that, messages go to logcat
            // only. Each record stores a one-letter level, and unknown priorities become N.
            long timestamp = System.currentTimeMillis();
            char level;
            switch (priority) {
                case Log.VERBOSE:
                    level = 'V';
                    break;
                case Log.DEBUG:
                    level = 'D';
                    break;
                case Log.INFO:
                    level = 'I';
                    break;
                case Log.WARN:
                    level = 'W';
                    break;
                case Log.ERROR:
                    level = 'E';
                    break;
                default:
                    level = 'N';
                    break;
            }
            // The writer serializes buffer updates, so concurrent callers produce whole records.
            logRecordWriter.write(timestamp, level, tag, message);
        }

        // Log to logcat
        StringBuilder _sb = new StringBuilder(message.length() + 20);
        _sb.append(message);
        message = _sb.toString();
        // Unknown priorities go through Log.println with the raw priority value.
        switch (priority) {
            case Log.VERBOSE:
                return Log.v(tag, message);
            case Log.DEBUG:
                return Log.d(tag, message);
            case Log.INFO:
                return Log.i(tag, message);
            case Log.WARN:
                return Log.w(tag, message);
            case Log.ERROR:
                return Log.e(tag, message);
            default:
                return Log.println(priority, tag, message);
        }
    }
}
