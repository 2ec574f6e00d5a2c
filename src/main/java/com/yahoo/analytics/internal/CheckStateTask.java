/*
 * Task wrapping StandardTelemetry.checkState so the payload rebuild runs on the executor it is
 * given.
 */
package com.yahoo.analytics.internal;

final class CheckStateTask implements Runnable {
    private StandardTelemetry owner;
    CheckStateTask(StandardTelemetry owner) {
        this.owner = owner;
    }
    @Override
    public final void run() {
        owner.checkState();
    }
}
