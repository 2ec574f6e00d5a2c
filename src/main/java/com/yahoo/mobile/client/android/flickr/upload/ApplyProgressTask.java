/*
 * Applies one polling result to the tracker on its executor, then re-arms the poll loop.
 */
package com.yahoo.mobile.client.android.flickr.upload;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

final class ApplyProgressTask implements Runnable {
	
	private ProgressListener owner;
	private ArrayList uploads;
	private long[] done;
	private long[] total;

	ApplyProgressTask(
			ProgressListener owner,
			ArrayList uploads,
			long[] done,
			long[] total) {
		this.owner = owner;
		this.uploads = uploads;
		this.done = done;
		this.total = total;
	}

	@Override
	public final void run() {
		// uploads, done and total are parallel, so done[i] and total[i] belong to uploads.get(i);
		// uploads no longer in the map are skipped.
		for (int i = 0; i < uploads.size(); i++) {
			final Object key = uploads.get(i);
			final UploadProgress progress =
					owner.tracker.progressByUpload.get(key);
			if (progress != null) {
				progress.bytesSent = done[i];
				progress.totalBytes = total[i];
			}
		}

		owner.tracker.notifyProgress();

		// Running the next poll 333 ms later keeps the loop going; PollUploadsTask ends it when
		// nothing is tracked or the tracker is paused.
		owner.tracker.executor.schedule(owner.tracker.pollTask,
				333L, TimeUnit.MILLISECONDS);

	}
	
}
