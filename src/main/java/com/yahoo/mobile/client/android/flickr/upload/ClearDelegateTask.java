/*
 * Detaches an upload service from the tracker, resetting every counter, flag and tracked upload
 * and notifying listeners of the empty state.
 */
package com.yahoo.mobile.client.android.flickr.upload;

final class ClearDelegateTask implements Runnable {

	private UploadProgressTracker tracker;
	private UploadService delegate;

	ClearDelegateTask(
			UploadProgressTracker tracker,
			UploadService delegate) {
		this.tracker = tracker;
		this.delegate = delegate;
	}

	@Override
	public final void run() {
		// A detach for a service that has since been replaced by another one does nothing.
		if (delegate == tracker.delegate) {
			tracker.progressByUpload.clear();
			tracker.photoCount = 0;
			tracker.videoCount = 0;
			tracker.basePhotoCount = 0;
			tracker.baseVideoCount = 0;
			tracker.paused = false;
			tracker.dirty = false;
			tracker.notifyProgress();
			tracker.delegate = null;
		}
	}

}
