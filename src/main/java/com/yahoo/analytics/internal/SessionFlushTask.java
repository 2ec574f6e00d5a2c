/*
 * Executor-side wrapper that calls the session's flushNow when its turn in the session queue
 * comes.
 */
package com.yahoo.analytics.internal;

/**
 * Runs the session flush from the task queue.
 */
final class SessionFlushTask implements Runnable {

    private AnalyticsSession session;

    SessionFlushTask(AnalyticsSession session) {
        this.session = session;
    }

    @Override
    public void run() {
        session.flushNow();
    }
}
