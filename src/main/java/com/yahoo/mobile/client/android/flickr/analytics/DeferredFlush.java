/*
 * Delayed flush posted by ColdStartTracker.runWhenIdle that runs the queued tasks only if it is
 * still the current scheduled flush.
 */
package com.yahoo.mobile.client.android.flickr.analytics;

final class DeferredFlush implements Runnable {
    private int token;

    DeferredFlush(int flushToken) {
        this.token = flushToken;
    }

    @Override
    public final void run() {
        // A flush already done, or replaced by a newer token, does nothing here.
        if (ColdStartTracker.flushScheduled && this.token == ColdStartTracker.flushToken) {
            if (ColdStartTracker.pendingTasks != null) {
                ColdStartTracker.pendingTasks.size();
            }
            ColdStartTracker.flushPending();
        }
    }
}
