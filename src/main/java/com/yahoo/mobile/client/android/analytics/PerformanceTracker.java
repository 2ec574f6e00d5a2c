/*
 * One shared instance, created lazily under the class lock, holds a start timestamp taken from the
 * elapsed-realtime clock, so changes to the wall clock do not skew the result; startTracking sets
 * the timestamp and stopTracking subtracts it.
 */
package com.yahoo.mobile.client.android.analytics;

import android.os.SystemClock;

import com.yahoo.mobile.client.share.logging.Log;

/**
 * Measures how long a screen stays in the foreground: tracking starts when the screen resumes and
 * stops when it pauses, and the time in between is logged.
 */
public final class PerformanceTracker {

    private static final String TAG = "PerformanceTracker";
    private static PerformanceTracker instance;

    /**
     * A value of -1 means no measurement is running, and stopTracking checks for it.
     */
    private long startTime = -1;

    private PerformanceTracker() {
    }

    public static synchronized PerformanceTracker getInstance() {
        if (instance == null) {
            instance = new PerformanceTracker();
        }
        return instance;
    }

    public final synchronized void startTracking() {
        // A second start before a stop restarts the measurement from now.
        startTime = SystemClock.elapsedRealtime();
    }

    public final synchronized void stopTracking() {
        // A stop without a start measures nothing.
        if (startTime >= 0) {
            long elapsed = SystemClock.elapsedRealtime() - startTime;
            // Resetting the start means a repeated stop logs nothing.
            startTime = -1;
            if (Log.sLogLevel <= android.util.Log.DEBUG) {
                Log.d(TAG, "Foreground time: " + elapsed + " ms");
            }
        }
    }
}
