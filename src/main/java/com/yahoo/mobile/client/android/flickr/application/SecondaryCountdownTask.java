/*
 * Decides, some time after an activity stops, whether the app has gone to the background. It
 * snapshots the tracker's start count when built; when run, it clears visibility and dispatches
 * the stopped event only if the app is still visible and no activity started since.
 */
package com.yahoo.mobile.client.android.flickr.application;

/**
 * Runs a short while after an activity stops; if no activity started meanwhile, no screen of the
 * app is visible any more.
 */
final class SecondaryCountdownTask implements Runnable {
    private final ActivityTracker tracker;
    private final int startCount;

    SecondaryCountdownTask(ActivityTracker tracker) {
        this.tracker = tracker;
        this.startCount = tracker.startCount;
    }

    @Override
    public final void run() {
        // A start in between raises startCount, so the snapshot no longer matches and nothing
        // happens. The visible check means a second pending task with the same snapshot finds
        // visible already false and does not dispatch again.
        if (tracker.visible && tracker.startCount == startCount) {
            tracker.visible = false;
            tracker.dispatchStopped();
        }
    }
}
