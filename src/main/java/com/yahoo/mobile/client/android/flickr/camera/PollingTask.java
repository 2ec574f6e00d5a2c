/*
 * Repeating progress poll for a recording session: each run asks the coordinator to update
 * progress and reposts itself on the coordinator's handler 250 ms later, until setRunning(false)
 * is called.
 */
package com.yahoo.mobile.client.android.flickr.camera;

final class PollingTask implements Runnable {

    private RecordingSessionCoordinator coordinator;
    private boolean running;

    PollingTask(RecordingSessionCoordinator coordinator) {
        this.coordinator = coordinator;
        this.running = true;
    }

    public final void setRunning(boolean val) {
        this.running = val;
    }

    @Override
    public final void run() {
        // Checked at the start of each run, so after the flag is cleared the one pending post
        // returns without reposting and the loop ends.
        if (!this.running) {
            return;
        }

        // repeats every 250 ms until stopped
        this.coordinator.updateProgress();
        this.coordinator.handler.postDelayed(this, 250);
    }
}
