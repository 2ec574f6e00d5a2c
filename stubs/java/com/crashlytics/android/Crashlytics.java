// Stand-in for the Crashlytics kit (com.crashlytics.android.Crashlytics, served only from the
// Fabric repository, not Maven Central). It is the local crash-report collector: logged
// exceptions and log lines are kept in memory instead of being uploaded.
package com.crashlytics.android;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Crashlytics {

    private static final String TAG = "Crashlytics";
    private static final int MAX_ENTRIES = 200;

    private static final List<Throwable> exceptions = new ArrayList<>();
    private static final List<String> logLines = new ArrayList<>();

    /** Records a non-fatal exception; null is ignored. */
    public static void logException(Throwable throwable) {
        if (throwable == null) {
            return;
        }
        synchronized (Crashlytics.class) {
            if (exceptions.size() >= MAX_ENTRIES) {
                exceptions.remove(0);
            }
            exceptions.add(throwable);
        }
        Log.w(TAG, "non-fatal exception recorded", throwable);
    }

    /** Adds a line to the log that goes with the next report. */
    public static void log(String msg) {
        // Lines stay in memory, capped at 200 with the oldest dropped, and are never sent; the
        // real Crashlytics.log attaches them to the next crash report.
        synchronized (Crashlytics.class) {
            if (logLines.size() >= MAX_ENTRIES) {
                logLines.remove(0);
            }
            logLines.add(msg);
        }
    }

    /** The exceptions recorded so far. */
    public static synchronized List<Throwable> getLoggedExceptions() {
        return Collections.unmodifiableList(new ArrayList<>(exceptions));
    }
}
