/*
 * Handles an upload start by refreshing the base counts from the UploadCounts snapshot and queuing
 * a ScheduleTask; the upload map is not changed.
 */
package com.yahoo.mobile.client.android.flickr.upload;

final class UpdateCountersTask implements Runnable {

	private UploadEventListener listener;
	private UploadCounts info;

	UpdateCountersTask(UploadEventListener listener, UploadCounts info) {
		this.listener = listener;
		this.info = info;
	}

	@Override
	public final void run() {
		final UploadCounts uploadCounts = info;
		// A null snapshot skips the count update, but the schedule still runs.
		if (uploadCounts != null) {
			// Accept-all adds the matching and non-matching pending counts, the photo tracker
			// takes the matching counts, and the general tracker takes the non-matching ones.
			if (listener.tracker.acceptsAll) {
				listener.tracker.basePhotoCount =
						uploadCounts.pendingMatchingPhotos + uploadCounts.pendingPhotos;
				listener.tracker.baseVideoCount =
						uploadCounts.pendingMatchingVideos + uploadCounts.pendingVideos;
				// Zero in every bucket, the other buckets included, means no batch remains, so the
				// totals reset and dirty clears; zero pending with items in the other buckets
				// keeps the totals.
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
			// Totals only rise to meet the base. Example: photoCount 3 and a snapshot with 5
			// pending photos raise photoCount to 5, with 0 done; a later snapshot with 4 pending
			// leaves photoCount at 5, with 1 done.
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
