/*
 * Handles a delayed upload. It stops tracking the upload, marks the tracker dirty, refreshes the
 * counts from the snapshot and queues a ScheduleTask. An upload the tracker is not tracking is
 * ignored, with no count update and no notification.
 */
package com.yahoo.mobile.client.android.flickr.upload;

final class FailUploadTask implements Runnable {

	private PendingUpload upload;
	private UploadCounts info;
	private UploadEventListener listener;

	FailUploadTask(UploadEventListener listener, PendingUpload upload, UploadCounts info) {
		this.listener = listener;
		this.upload = upload;
		this.info = info;
	}

	@Override
	public final void run() {
		final PendingUpload pendingUpload = upload;
		// Membership in progressByUpload gates every step, so a repeated delay event for the same
		// upload has no effect.
		if (listener.tracker.progressByUpload.containsKey(pendingUpload)) {
			listener.tracker.progressByUpload.remove(pendingUpload);
			// dirty stays true unless the count refresh below finds nothing left in any bucket,
			// which clears it again.
			listener.tracker.dirty = true;
			final UploadCounts uploadCounts = info;
			if (uploadCounts != null) {
				// The buckets are chosen as in the other count tasks: accept-all sums both,
				// type-matching takes the matching counts, and general takes the non-matching
				// ones.
				if (listener.tracker.acceptsAll) {
					listener.tracker.basePhotoCount =
							uploadCounts.pendingMatchingPhotos + uploadCounts.pendingPhotos;
					listener.tracker.baseVideoCount =
							uploadCounts.pendingMatchingVideos + uploadCounts.pendingVideos;
					// Example: all six counts at zero means the queue is empty, so photoCount and
					// videoCount reset to 0 and dirty is dropped.
					if (listener.tracker.basePhotoCount == 0
							&& uploadCounts.otherPhotos == 0
							&& uploadCounts.otherMatchingPhotos == 0
							&& listener.tracker.baseVideoCount == 0
							&& uploadCounts.otherVideos == 0
							&& uploadCounts.otherMatchingVideos == 0) {
						listener.tracker.photoCount = 0;
						listener.tracker.videoCount = 0;
						listener.tracker.dirty = false;
					}
				} else if (listener.tracker.matchesType) {
					listener.tracker.basePhotoCount = uploadCounts.pendingMatchingPhotos;
					listener.tracker.baseVideoCount = uploadCounts.pendingMatchingVideos;
					if (listener.tracker.basePhotoCount == 0
							&& listener.tracker.baseVideoCount == 0
							&& uploadCounts.otherMatchingPhotos == 0
							&& uploadCounts.otherMatchingVideos == 0) {
						listener.tracker.photoCount = 0;
						listener.tracker.videoCount = 0;
						listener.tracker.dirty = false;
					}
				} else {
					listener.tracker.basePhotoCount = uploadCounts.pendingPhotos;
					listener.tracker.baseVideoCount = uploadCounts.pendingVideos;
					if (listener.tracker.basePhotoCount == 0
							&& listener.tracker.baseVideoCount == 0
							&& uploadCounts.otherPhotos == 0
							&& uploadCounts.otherVideos == 0) {
						listener.tracker.photoCount = 0;
						listener.tracker.videoCount = 0;
						listener.tracker.dirty = false;
					}
				}
				// photoCount is not decremented here, unlike the failure results in
				// FinishUploadTask; it is only raised to the new base.
				if (listener.tracker.photoCount < listener.tracker.basePhotoCount) {
					listener.tracker.photoCount = listener.tracker.basePhotoCount;
				}
				if (listener.tracker.videoCount < listener.tracker.baseVideoCount) {
					listener.tracker.videoCount = listener.tracker.baseVideoCount;
				}
			}

			final Runnable scheduleTask = new ScheduleTask(listener.tracker);
			listener.tracker.executor.execute(scheduleTask);
		}
	}

}
