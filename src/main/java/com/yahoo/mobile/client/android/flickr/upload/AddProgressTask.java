/*
 * Handles a queued upload on the tracker's executor. It refreshes the base counts from the
 * UploadCounts snapshot, starts tracking the upload at zero bytes, then queues a ScheduleTask. The
 * count rules match those in UpdateCountersTask, FailUploadTask and FinishUploadTask.
 */
package com.yahoo.mobile.client.android.flickr.upload;

final class AddProgressTask implements Runnable {

	private UploadCounts info;
	private PendingUpload upload;
	private UploadEventListener listener;

	AddProgressTask(UploadEventListener listener, UploadCounts info, PendingUpload upload) {
		this.listener = listener;
		this.info = info;
		this.upload = upload;
	}

	@Override
	public final void run() {
		final UploadCounts uploadCounts = info;
		// A null snapshot leaves every counter as it is; only the upload is added.
		if (uploadCounts != null) {
			// An accept-all tracker sums matching and non-matching pending counts, a type-matching
			// tracker uses only the matching ones, and the general tracker uses only the
			// non-matching ones.
			if (listener.tracker.acceptsAll) {
				listener.tracker.basePhotoCount =
						uploadCounts.pendingMatchingPhotos + uploadCounts.pendingPhotos;
				listener.tracker.baseVideoCount =
						uploadCounts.pendingMatchingVideos + uploadCounts.pendingVideos;
				// With nothing pending and nothing in the other buckets the batch is over, so the
				// running totals drop to zero and dirty clears.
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
			// photoCount is a high-water mark that only rises to meet the base, so a growing queue
			// extends the batch while items leaving the queue show up as done. Example: photoCount
			// 5 with the base dropping to 3 keeps photoCount 5, and the delta is 2.
			if (listener.tracker.photoCount < listener.tracker.basePhotoCount) {
				listener.tracker.photoCount = listener.tracker.basePhotoCount;
			}
			if (listener.tracker.videoCount < listener.tracker.baseVideoCount) {
				listener.tracker.videoCount = listener.tracker.baseVideoCount;
			}
		}
		final PendingUpload pendingUpload = upload;
		// A re-queued upload keeps its existing byte progress.
		if (!listener.tracker.progressByUpload.containsKey(pendingUpload)) {
			listener.tracker.progressByUpload.put(pendingUpload,
			new UploadProgress(listener.tracker, 0L, 0L));
		}
		final Runnable scheduleTask = new ScheduleTask(listener.tracker);
		listener.tracker.executor.execute(scheduleTask);
	}

}
