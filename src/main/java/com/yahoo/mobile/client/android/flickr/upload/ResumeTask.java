package com.yahoo.mobile.client.android.flickr.upload;

/**
 * Clears the paused flag, then schedules a poll and notify so listeners see the change.
 */
final class ResumeTask implements Runnable {

	private UploadEventListener tracker;

	ResumeTask(UploadEventListener tracker) {
		this.tracker = tracker;
	}

	@Override
	public void run() {
		tracker.tracker.paused = false;
		tracker.tracker.executor.execute(new ScheduleTask(tracker.tracker));
	}

}
