/*
 * Queued by BaseTelemetry.flush: reruns the owner's checkState on its executor, then calls the
 * callback if one was given, so completion follows the rebuild.
 */
package com.yahoo.analytics.internal;

import com.yahoo.d.a.event.VoidCallback;

final class FlushTask implements Runnable {
    private BaseTelemetry owner;
    private VoidCallback callback;
    FlushTask(BaseTelemetry owner, VoidCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }
    @Override
    public final void run() {
        owner.checkState();
        if (callback != null) callback.onComplete();
    }
}
