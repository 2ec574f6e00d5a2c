/*
 * Runnable that flushes the session's networkSerializer2 event buffer, passing a null callback, so
 * no caller is told when the flush ends.
 */
package com.yahoo.analytics.internal;

import com.yahoo.telemetry.UploadCallback;

final class ClearCallbackTask implements Runnable {

    private AnalyticsSession session;

    ClearCallbackTask(AnalyticsSession session) {
        this.session = session;
    }

    @Override
    public void run() {
        session.networkSerializer2.flush((UploadCallback) null);
    }
}
