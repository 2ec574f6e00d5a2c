/*
 * Built by CallableWrapper for a failed callable; run throws a RuntimeException whose cause is
 * that exception.
 */
package com.yahoo.mobile.client.share.threading;

final class ExceptionRethrower implements Runnable {

    private Exception exception;

    ExceptionRethrower(CallableWrapper currentWrapper, Exception exception) {
        this.exception = exception;
    }

    @Override
    public final void run() {
        throw new RuntimeException(exception);
    }
}
