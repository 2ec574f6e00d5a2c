package com.yahoo.mobile.client.android.flickr.upload;

/**
 * Sets the paused flag, then schedules a notify so listeners see the change.
 */
final class PauseTask implements Runnable {

	private UploadEventListener tracker;

	PauseTask(UploadEventListener tracker) {
		this.tracker = tracker;
	}

	@Override
	public final void run() {
		tracker.tracker.paused = true;
		tracker.tracker.executor.execute(new ScheduleTask(tracker.tracker));
	}

}
