/*
 * Uncaught exception handler that logs the exception at error level regardless of logLevel. The
 * tag is the thread name and id, such as main-1, and the exception then goes on to the handler
 * this one wrapped.
 */
package com.yahoo.mobile.client.share.logging;

/**
 * Handles uncaught exceptions
 */
final class LogExceptionHandler implements Thread.UncaughtExceptionHandler {

    private Thread.UncaughtExceptionHandler defaultHandler;

    LogExceptionHandler(Thread.UncaughtExceptionHandler defaultHandler) {
        this.defaultHandler = defaultHandler;
    }

    @Override
    public final void uncaughtException(final Thread thread, final Throwable throwable) {

        // Log error message as error level
        DebugLog.forceError(thread.getName()+"-"+thread.getId(), "UNCAUGHT EXCEPTION", throwable);

        // Call default exception handler
        defaultHandler.uncaughtException(thread, throwable);
    }
}
