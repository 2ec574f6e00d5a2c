/*
 * Runnable that, when run, passes the stored PushResult to the target ResultCallback's onResult,
 * on whichever thread runs it.
 */
package com.yahoo.platform.mobile.crt.service.push;

final class ExecuteRunnable implements Runnable {
    private ResultCallback target;
    private PushResult request;

    ExecuteRunnable(ResultCallback target, PushResult request) {
        this.target = target;
        this.request = request;
    }

    @Override
    public final void run() {
        target.onResult(request);
    }
}
