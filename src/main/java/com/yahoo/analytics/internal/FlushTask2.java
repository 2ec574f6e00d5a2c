package com.yahoo.analytics.internal;

/**
 * Runs the session flush from the task queue.
 */
final class FlushTask2 implements Runnable {

    private AnalyticsSession session;

    FlushTask2(AnalyticsSession session) {
        this.session = session;
    }

    @Override
    public void run() {
        session.flushNow();
    }
}
