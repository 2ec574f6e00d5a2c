/*
 * Synchronized static registration, so concurrent callers cannot interleave the read and the swap.
 */
package com.yahoo.mobile.client.share.crashmanager;

/**
 * Installs a CrashReporter as the process's default uncaught-exception handler, keeping the
 * earlier handler to pass crashes on to.
 */
final class CrashHandlerRegistry {

    private CrashHandlerRegistry() {
    }

    static synchronized void register(CrashReporter reporter) {
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // Registering the same reporter twice would make it its own previous handler, and a crash
        // would loop back into it.
        if (current == reporter) {
            return;
        }
        reporter.setPreviousHandler(current);
        Thread.setDefaultUncaughtExceptionHandler(reporter);
    }
}
