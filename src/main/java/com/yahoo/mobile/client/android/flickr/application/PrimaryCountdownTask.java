/*
 * Takes a snapshot of the tracker's resume counter when built. When run, an unchanged counter
 * means no activity resumed in between, so the tracker is marked stopped and the background event
 * is sent.
 */
package com.yahoo.mobile.client.android.flickr.application;

/**
 * Runs a short while after an activity pauses; if no activity resumed meanwhile, the app has left
 * the foreground.
 */
final class PrimaryCountdownTask implements Runnable {
    private final ActivityTracker tracker;
    private final int resumeCount;

    PrimaryCountdownTask(ActivityTracker tracker) {
        this.tracker = tracker;
        this.resumeCount = tracker.resumeCount;
    }

    @Override
    public final void run() {
        // Also checking started means a second pending task cannot send the background event
        // twice.
        if (tracker.started && tracker.resumeCount == resumeCount) {
            tracker.started = false;
            tracker.dispatchBackground();
        }
    }
}
