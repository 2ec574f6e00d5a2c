/*
 * Runs notifyProgress on the executor thread, so a recalculation requested from any thread reads
 * the counters in order with the other tasks.
 */
package com.yahoo.mobile.client.android.flickr.upload;

final class RecalcTask implements Runnable {
	
	private UploadProgressTracker tracker;

	RecalcTask(UploadProgressTracker tracker) {
		this.tracker = tracker;
	}

	@Override
	public void run() {
		tracker.notifyProgress();
	}
	
}
