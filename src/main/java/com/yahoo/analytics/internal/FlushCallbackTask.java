/*
 * Delivers one result code to every UploadCallback in a list reached through three owner links,
 * then clears the list so those callbacks are not called by a later result.
 */
package com.yahoo.analytics.internal;

import com.yahoo.telemetry.UploadCallback;

final class FlushCallbackTask implements Runnable {
    private FlushCallback owner;

    private int code;

    FlushCallbackTask(FlushCallback owner, int code) {
        this.owner = owner;
        this.code = code;
    }

    @Override
    public final void run() {
        for ( UploadCallback c : owner.owner.owner.listeners ) {
            c.onResult(code);
        }
        owner.owner.owner.listeners.clear();
    }
}
