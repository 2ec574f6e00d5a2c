/*
 * Receives the copy of pending uploads requested in SetDelegateTask and hands it to
 * AddPendingUploadsTask, so the map is changed on the tracker's executor thread rather than the
 * caller's.
 */
package com.yahoo.mobile.client.android.flickr.upload;

import java.util.List;

final class NewUploadsListener implements PendingUploadsListener<PendingUpload> {

	final UploadProgressTracker tracker;

	NewUploadsListener(UploadProgressTracker tracker) {
		this.tracker = tracker;
	}

	@Override
	public final void onListResult(List<PendingUpload> uploads) {
		Runnable addPendingUploadsTask = new AddPendingUploadsTask(this, uploads); 
		tracker.executor.execute(addPendingUploadsTask);
	}
}
