/*
 * Marks the tracker paused and queues a ScheduleTask, which notifies listeners with running false;
 * the next PollUploadsTask then sees the flag and stops the loop.
 */
package com.yahoo.mobile.client.android.flickr.upload;

final class PauseTask implements Runnable {

	private UploadEventListener listener;

	PauseTask(UploadEventListener listener) {
		this.listener = listener;
	}

	@Override
	public final void run() {
		listener.tracker.paused = true;
		listener.tracker.executor.execute(new ScheduleTask(listener.tracker));
	}

}
