/*
 * Clears the paused flag and queues a ScheduleTask, which starts polling again if it had stopped
 * and notifies listeners.
 */
package com.yahoo.mobile.client.android.flickr.upload;

final class ResumeTask implements Runnable {

	private UploadEventListener listener;

	ResumeTask(UploadEventListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		listener.tracker.paused = false;
		listener.tracker.executor.execute(new ScheduleTask(listener.tracker));
	}

}
