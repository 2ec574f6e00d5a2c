/*
 * Receives an upload status code and passes it on by submitting a FlushCallbackTask, carrying this
 * callback and the code, to the owning flush task's target.
 */
package com.yahoo.analytics.internal;

import com.yahoo.telemetry.UploadCallback;

/**
 * Classes for making callbacks to caller.
 *
 */
final class FlushCallback implements UploadCallback {
    final EventBufferFlushTask owner;
    FlushCallback(EventBufferFlushTask owner) {
        this.owner = owner;
    }
    @Override
    public final void onResult(int statusCode) {
        owner.target.submit(new FlushCallbackTask(this, statusCode));
    }
}
