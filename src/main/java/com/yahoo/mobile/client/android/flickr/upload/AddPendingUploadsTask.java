/*
 * Starts tracking each upload from a pending-uploads list at zero bytes, then queues a
 * ScheduleTask so polling starts and listeners are notified.
 */
package com.yahoo.mobile.client.android.flickr.upload;

import java.util.List;

final class AddPendingUploadsTask implements Runnable {
	
	private NewUploadsListener owner;
	private List uploads;

	AddPendingUploadsTask(NewUploadsListener owner, List uploads) {
		this.owner = owner;
		this.uploads = uploads;
	}

	@SuppressWarnings("unchecked")
	@Override
	public final void run() {
		// Skips null and backfill entries, and those whose isGeotagged() differs from matchesType
		// unless the tracker accepts all; an upload already in the map keeps its byte progress.
		for (PendingUpload upload : (List<PendingUpload>)uploads) {
			if (upload == null || upload.isBackfill()
					|| owner.tracker.matchesType != upload.isGeotagged() && !owner.tracker.acceptsAll) {
				continue;
			}
			if (!owner.tracker.progressByUpload.containsKey(upload)) {
				owner.tracker.progressByUpload.put(upload, new UploadProgress(owner.tracker, 0L, 0L));
			}
		}
		owner.tracker.executor.execute(new ScheduleTask(owner.tracker));
	}
	
}
