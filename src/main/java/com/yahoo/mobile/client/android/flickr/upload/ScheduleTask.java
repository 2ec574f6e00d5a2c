/*
 * Starts the poll loop if it is not already running, and notifies listeners.
 */
package com.yahoo.mobile.client.android.flickr.upload;

final class ScheduleTask implements Runnable {
	
	private UploadProgressTracker tracker;

	ScheduleTask(UploadProgressTracker tracker) {
		this.tracker = tracker;
	}

	@Override
	public final void run() {
		// The scheduled flag keeps a second poll chain from starting; the flag is true by the
		// second check, so notifyProgress runs every time.
		if (!tracker.scheduled) {
			tracker.scheduled = true;
			tracker.executor.execute(tracker.pollTask);
		}
		if (tracker.scheduled) {
			tracker.notifyProgress();
		}
	}
	
}
