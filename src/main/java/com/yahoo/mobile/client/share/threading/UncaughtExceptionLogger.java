package com.yahoo.mobile.client.share.threading;

import com.yahoo.mobile.client.share.logging.DebugLog;

/**
 * Uncaught Exception handler for background threads. Logs the name of the failing thread and
 * rethrows the exception on the main thread.
 */
/* package */ final class UncaughtExceptionLogger implements Thread.UncaughtExceptionHandler {


    /**
     * Class Constructor.
     * 
     * @param namedThreadFactory
     *            The factory that created the thread.
     */
    /* package */UncaughtExceptionLogger(final NamedThreadFactory namedThreadFactory) {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void uncaughtException(final Thread thread, final Throwable exception) {
        // The thread name is logged here, on the failing thread, before the throwable is handed to
        // the main thread.
        DebugLog.error("NamedThreadFactory", "Uncaught exception on background thread: " + thread.getName());
        // Rethrowing on the main thread makes a background failure surface there instead of only
        // ending the worker.
        MainThreadPoster.post(new ThrowableRethrower(this, exception));
    }
}
