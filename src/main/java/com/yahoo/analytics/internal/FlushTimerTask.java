/*
 * Bridges the timer thread to the session's executor, so flushNow runs with the session's other
 * queued work and not on the timer thread.
 */
package com.yahoo.analytics.internal;

/**
 * Fired by the session's flush timer; the flush itself runs on the session's executor.
 */
final class FlushTimerTask implements Runnable {

    private AnalyticsSession session;

    FlushTimerTask(AnalyticsSession session) {
        this.session = session;
    }

    @Override
    public void run() {
        // Only queues the flush; the timer thread returns at once.
        session.submit(new SessionFlushTask(session));
    }
}
