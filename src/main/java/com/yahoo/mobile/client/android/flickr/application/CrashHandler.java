package com.yahoo.mobile.client.android.flickr.application;

import com.crashlytics.android.Crashlytics;
import com.yahoo.mobile.client.android.flickr.analytics.AnalyticsTracker;

import java.util.concurrent.TimeoutException;

/**
 * Wraps the default {@link Thread.UncaughtExceptionHandler}, reporting
 * finalizer watchdog timeouts instead of passing them on.
 */
final class CrashHandler implements Thread.UncaughtExceptionHandler {

    /**
     * Receives every uncaught exception that is not a finalizer watchdog timeout; null means such
     * exceptions are dropped silently.
     */
    private Thread.UncaughtExceptionHandler delegate;

    /**
     * @param defaultHandler The runtime's preferred initial default handler.
     */
    CrashHandler(FlickrApplication owner, Thread.UncaughtExceptionHandler defaultHandler) {
        delegate = defaultHandler;
    }

    @Override
    public final void uncaughtException(Thread thread, Throwable throwable) {
        // Timeouts on the finalizer watchdog thread are logged and recorded as an event but never
        // passed on, so they do not end the process through the delegate.
        if (throwable instanceof TimeoutException
                && "FinalizerWatchdogDaemon".equals(thread.getName())) {
            Crashlytics.logException(throwable);
            AnalyticsTracker.logRawEvent("FinalizerWatchdogTimeout", null);
        } else {
            // With no delegate, other exceptions are swallowed here.
            if (delegate != null) {
                delegate.uncaughtException(thread, throwable);
            }
        }
    }

}
