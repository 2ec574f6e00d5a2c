/*
 * Built by UncaughtExceptionLogger for a thread's uncaught throwable; run throws a
 * RuntimeException carrying it as cause.
 */
package com.yahoo.mobile.client.share.threading;

final class ThrowableRethrower implements Runnable {

    private Throwable exception;

    ThrowableRethrower(UncaughtExceptionLogger logger, Throwable exception) {
        this.exception = exception;
    }

    @Override
    public final void run() {
        throw new RuntimeException(exception);
    }
}
