/*
 * Runs one step of the poll loop: it asks the delegate for the byte progress of every tracked
 * upload, with the answer going to progressListener, or else ends the loop.
 */
package com.yahoo.mobile.client.android.flickr.upload;

import java.util.ArrayList;

final class PollUploadsTask implements Runnable {
	
	private UploadProgressTracker tracker;

	PollUploadsTask(UploadProgressTracker tracker) {
		this.tracker = tracker;
	}

	@Override
	public final void run() {
		// Clearing scheduled when there is nothing to poll, or when the tracker is paused, lets
		// the next ScheduleTask start polling again.
		if (!tracker.progressByUpload.isEmpty() && !tracker.paused) {
			// The key set is copied into a new list, so the delegate gets a list separate from the
			// live map.
			tracker.delegate.getPendingUploadsProgress(new ArrayList<PendingUpload>(
							tracker.progressByUpload.keySet()), tracker.progressListener);
		} else {
			tracker.scheduled = false;
		}
	}
	
}
