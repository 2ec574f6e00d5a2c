package com.yahoo.mobile.client.share.account.controller;

/**
 * A class for timing how long events take.
 */
final class ElapsedTimer {
    /**
     * The start time. Relative to the SystemClock.elapsedRealtime clock.
     */
    private final long startTime;

    /**
     * The stop time. Relative to the SystemClock.elapsedRealtime clock.
     */
    private long stopTime;

    /**
     * Whether or not the timer has stopped.
     */
    private boolean stopped;

    public ElapsedTimer(final String name) {
        // stopTime equals startTime until stop, so the elapsed time is 0 for an unstopped timer.
        startTime = TelemetryLogger.elapsedRealtime();
        stopTime = startTime;
        stopped = false;
    }

    public final void stop() {
        // Only the first stop counts; later calls keep the original stop time.
        if(!stopped) {
            stopTime = TelemetryLogger.elapsedRealtime();
            stopped = true;
        }
    }

    public final long getElapsed() {
        return stopped ? (stopTime - startTime) : 0L;
    }
}
