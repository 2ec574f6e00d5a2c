/*
 * Stops tracking an upload after an error without touching the counts, then queues a ScheduleTask
 * so listeners see the new progress; for an untracked upload only the schedule runs.
 */
package com.yahoo.mobile.client.android.flickr.upload;

final class RemoveUploadTask implements Runnable {

	private PendingUpload upload;
	private UploadEventListener listener;

	RemoveUploadTask(
			UploadEventListener listener,
			PendingUpload upload) {
		this.listener = listener;
		this.upload = upload;
	}

	@Override
	public final void run() {
		if (listener.tracker.progressByUpload.containsKey(upload)) {
			listener.tracker.progressByUpload.remove(upload);
		}
		final Runnable scheduleTask = new ScheduleTask(listener.tracker);
		listener.tracker.executor.execute(scheduleTask);
	}

}
