/*
 * Receives the pending-uploads list requested in SetDelegateTask and moves the counting onto the
 * tracker's executor through CountPendingUploadsTask.
 */
package com.yahoo.mobile.client.android.flickr.upload;

import java.util.List;

final class PendingCountListener implements PendingUploadsListener<PendingUpload> {

	final UploadProgressTracker tracker;

	PendingCountListener(UploadProgressTracker tracker) {
		this.tracker = tracker;
	}

	@Override
	public final void onListResult(List<PendingUpload> uploads) {
		Runnable countPendingUploadsTask = new CountPendingUploadsTask(this, uploads); 
		tracker.executor.execute(countPendingUploadsTask);
	}
}
