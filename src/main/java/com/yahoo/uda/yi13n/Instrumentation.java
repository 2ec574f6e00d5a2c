/*
 * A singleton that holds at most one open page view: its name, its start time on the
 * elapsed-realtime clock, and an optional timeout task on the main looper. startPageView opens the
 * view, and onConfigurationRetained marks the next stop and start as one view. onActivityStop
 * closes the view and sends its duration as "pgdur" through YI13N.logScreenView. State changes
 * happen under the instance lock, and the logging call is made after the lock is released.
 */
package com.yahoo.uda.yi13n;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * Times the page views of instrumented activities: a page view runs from the activity's start to
 * its stop and is then logged to YI13N with its duration. A stop caused by a configuration change
 * ends nothing; the restarted activity continues the same page view.
 */
public final class Instrumentation {

    private static final long DEFAULT_TIMEOUT_MS = 30L * 60L * 1000L;

    private static final Instrumentation instance = new Instrumentation();

    /**
     * Timeout tasks run on the main thread, whichever thread starts the page view.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String pageName;
    private long startTime;
    /**
     * Set by onConfigurationRetained. While it is set, endPageView returns early, and a
     * startPageView with the same name only clears it. A different name clears it and starts a new
     * view.
     */
    private boolean retained;
    private Runnable timeoutTask;

    private Instrumentation() {
    }

    public static Instrumentation getInstance() {
        return instance;
    }

    public long getDefaultTimeout() {
        return DEFAULT_TIMEOUT_MS;
    }

    /**
     * Starts the page view of the given page, unless the same page view continues after a
     * configuration change. The callback, when given, is told if the page view runs longer than
     * timeout milliseconds.
     */
    public synchronized void startPageView(final String name, long timeout, final InstrumentationCallback callback) {
        // Same page after a configuration change: the original start time and timeout are kept, so
        // the duration covers both activity instances.
        if (this.retained && name != null && name.equals(this.pageName)) {
            this.retained = false;
            return;
        }
        this.retained = false;
        this.pageName = name;
        this.startTime = SystemClock.elapsedRealtime();
        // Any earlier timeout is cancelled, so at most one is pending.
        if (this.timeoutTask != null) {
            this.handler.removeCallbacks(this.timeoutTask);
            this.timeoutTask = null;
        }
        if (callback != null) {
            this.timeoutTask = new Runnable() {
                @Override
                public void run() {
                    callback.onPageViewTimeout(name);
                }
            };
            // A timeout of zero or less falls back to DEFAULT_TIMEOUT_MS, which is 30 minutes
            // (1,800,000 ms).
            this.handler.postDelayed(this.timeoutTask, timeout > 0 ? timeout : DEFAULT_TIMEOUT_MS);
        }
    }

    /**
     * The current activity is being recreated for a configuration change.
     */
    public synchronized void onConfigurationRetained() {
        this.retained = true;
    }

    /**
     * Ends the current page view and logs it, unless a configuration change is under way.
     */
    public static void onActivityStop() {
        instance.endPageView();
    }

    private void endPageView() {
        String name;
        long duration;
        synchronized (this) {
            if (this.retained || this.pageName == null) {
                return;
            }
            name = this.pageName;
            // elapsedRealtime does not jump when the wall clock changes. A view started at 10,000
            // and stopped at 25,000 logs a pgdur of 15000.
            duration = SystemClock.elapsedRealtime() - this.startTime;
            // Clearing the name makes a second stop do nothing.
            this.pageName = null;
            if (this.timeoutTask != null) {
                this.handler.removeCallbacks(this.timeoutTask);
                this.timeoutTask = null;
            }
        }
        // A page view with an empty name is closed but not logged.
        if (name.length() > 0) {
            PageParams params = new PageParams();
            params.put("pgdur", duration);
            YI13N.getInstance().logScreenView(name, params);
        }
    }
}
