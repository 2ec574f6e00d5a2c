/*
 * Turns upload service events into tasks on the tracker's executor. Start, complete, queue and
 * delay events are passed on only for non-null, non-backfill uploads whose isGeotagged() equals
 * matchesType, or for any such upload when the tracker accepts all. Error, resume and stop events
 * are passed on without a filter.
 */
package com.yahoo.mobile.client.android.flickr.upload;

final class UploadEventListener extends UploadListenerAdapter {

	final UploadProgressTracker tracker;

	UploadEventListener(UploadProgressTracker tracker) {
		this.tracker = tracker;
	}

	@Override
	public final void onUploadStarted(PendingUpload upload, UploadCounts info) {
		// This is the same filter as in AddPendingUploadsTask and CountPendingUploadsTask, so
		// events only touch uploads the tracker would count.
		if (upload != null && !upload.isBackfill()
				&& (tracker.matchesType == upload.isGeotagged() || tracker.acceptsAll)) {
			Runnable updateCountersTask = new UpdateCountersTask(this, info);
			tracker.executor.execute(updateCountersTask);
		}
	}

	@Override
	public final void onUploadComplete(PendingUpload upload,
			Uploaded uploaded,
			UploadResult result,
			long largestBitmapSize,
			long originalFileSize,
			UploadCounts info) {
		if (upload != null && !upload.isBackfill()
				&& (tracker.matchesType == upload.isGeotagged() || tracker.acceptsAll)) {
			Runnable finishUploadTask = new FinishUploadTask(this, upload, result, info);
			tracker.executor.execute(finishUploadTask);
		}
	}

	@Override
	public final void onUploadQueued(PendingUpload upload, UploadCounts info) {
		if (upload != null && !upload.isBackfill()
				&& (tracker.matchesType == upload.isGeotagged() || tracker.acceptsAll)) {
			Runnable addProgressTask = new AddProgressTask(this, info, upload);
			tracker.executor.execute(addProgressTask);
		}
	}

	@Override
	public final void onUploadDelayed(PendingUpload upload, UploadCounts info) {
		// A delay is handled by FailUploadTask, so the upload leaves the tracked set.
		if (upload != null && !upload.isBackfill()
				&& (tracker.matchesType == upload.isGeotagged() || tracker.acceptsAll)) {
			Runnable failUploadTask = new FailUploadTask(this, upload, info);
			tracker.executor.execute(failUploadTask);
		}
	}

	@Override
	public final void onAutoUploadChanged(boolean geotagged) {
		// Only a change for this tracker's type resets it, and any change resets the accept-all
		// tracker.
		if (tracker.matchesType == geotagged || tracker.acceptsAll) {
			Runnable resetTask = new ResetTask(this);
			tracker.executor.execute(resetTask);
		}
	}

	@Override
	public final void onUploadError(PendingUpload upload, UploadResult result) {
		// Errors are not filtered, so a null or untracked upload leads only to a removal that
		// finds nothing and a new schedule.
		Runnable removeUploadTask = new RemoveUploadTask(this, upload);
		tracker.executor.execute(removeUploadTask);
	}

	@Override
	public final void onResume() {
		Runnable resumeTask = new ResumeTask(this);
		tracker.executor.execute(resumeTask);
	}

	@Override
	public final void onStop() {
		Runnable pauseTask = new PauseTask(this);
		tracker.executor.execute(pauseTask);
	}
}
