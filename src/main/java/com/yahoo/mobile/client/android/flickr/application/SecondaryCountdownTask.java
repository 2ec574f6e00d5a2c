package com.yahoo.mobile.client.android.flickr.application;

/**
 * Runs a short while after an activity stops; if no activity started meanwhile, no screen of the
 * app is visible any more.
 */
final class SecondaryCountdownTask implements Runnable {
    private final ActivityTracker tracker;
    private final int stopCount;

    SecondaryCountdownTask(ActivityTracker tracker) {
        this.tracker = tracker;
        this.stopCount = tracker.stopCount;
    }

    @Override
    public final void run() {
        if (tracker.inBackground && tracker.stopCount == stopCount) {
            tracker.inBackground = false;
            tracker.dispatchStopped();
        }
    }
}
