/*
 * Receives per-upload byte counts from the delegate's progress query and applies them on the
 * tracker's executor through ApplyProgressTask, which also schedules the next poll.
 */
package com.yahoo.mobile.client.android.flickr.upload;

import java.util.ArrayList;

final class ProgressListener implements UploadListCallback {

	final UploadProgressTracker tracker;

	ProgressListener(UploadProgressTracker tracker) {
		this.tracker = tracker;
	}

	@Override
	public final void onResult(
			ArrayList<PendingUpload> uploads,
			long[] done,
			long[] total) {
		Runnable applyProgressTask = new ApplyProgressTask(this, uploads, done, total); 
		tracker.executor.execute(applyProgressTask);
	}
}
