/*
 * Handles a completed upload. It stops tracking the upload, takes failed or cancelled ones out of
 * the batch totals, refreshes the base counts from the snapshot and queues a ScheduleTask. Nothing
 * happens for an upload the tracker is not tracking.
 */
package com.yahoo.mobile.client.android.flickr.upload;

final class FinishUploadTask implements Runnable {

	private UploadEventListener listener;
	private PendingUpload upload;
	private UploadResult result;
	private UploadCounts info;

	FinishUploadTask(UploadEventListener listener, PendingUpload upload, UploadResult result, UploadCounts info) {
		this.listener = listener;
		this.upload = upload;
		this.result = result;
		this.info = info;
	}

	@Override
	public final void run() {
		if (listener.tracker.progressByUpload.containsKey(upload)) {
			listener.tracker.progressByUpload.remove(upload);
			// As in CountPendingUploadsTask, getUserId() is read as a MIME type to decide whether
			// the photo or the video total is adjusted.
			final String mimeType = upload.getUserId() == null ? null
					: upload.getUserId().toLowerCase();
			final boolean mimeTypeVideo = mimeType != null
					&& mimeType.startsWith("video/");
			// The four listed results take the item out of the batch, so the total shrinks instead
			// of the item counting as done; any other result leaves the total alone. Example:
			// photoCount 5 with base 2 and a CANCELLED photo gives 4 total with 2 done.
			switch (result) {
				case CANCELLED:
				case INVALID_TICKET:
				case INVALID_PHOTO:
				case FILE_READ_ERROR:
					if (mimeTypeVideo) {
						listener.tracker.videoCount--;
					} else {
						listener.tracker.photoCount--;
					}
			}
			final UploadCounts uploadCounts = info;
			if (uploadCounts != null) {
				// The buckets are chosen as in the other count tasks.
				if (listener.tracker.acceptsAll) {
					listener.tracker.basePhotoCount =
							uploadCounts.pendingMatchingPhotos + uploadCounts.pendingPhotos;
					listener.tracker.baseVideoCount =
							uploadCounts.pendingMatchingVideos + uploadCounts.pendingVideos;
					// All counts at zero ends the batch, so the totals reset to 0 and dirty
					// clears.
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
				// The decrement above can take a total under its base; these raises bring it back,
				// so a total is never below its pending base.
				if (listener.tracker.photoCount < listener.tracker.basePhotoCount) {
					listener.tracker.photoCount = listener.tracker.basePhotoCount;
				}
				if (listener.tracker.videoCount < listener.tracker.baseVideoCount) {
					listener.tracker.videoCount = listener.tracker.baseVideoCount;
				}
			}

			// The ScheduleTask notifies listeners again and keeps polling while uploads remain
			// tracked.
			final Runnable scheduleTask = new ScheduleTask(listener.tracker);
			listener.tracker.executor.execute(scheduleTask);
		}
	}

}
