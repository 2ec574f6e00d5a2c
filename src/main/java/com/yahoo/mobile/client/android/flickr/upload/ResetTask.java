package com.yahoo.mobile.client.android.flickr.upload;

/**
 * Clears all progress and counts for a new session, keeping the paused flag as it was, and then
 * notifies.
 */
final class ResetTask implements Runnable {

	private UploadEventListener tracker;

	ResetTask(UploadEventListener tracker) {
		this.tracker = tracker;
	}

	@Override
	public void run() {
		tracker.tracker.progressByUpload.clear();
		tracker.tracker.photoCount = 0;
		tracker.tracker.videoCount = 0;
		tracker.tracker.basePhotoCount = 0;
		tracker.tracker.baseVideoCount = 0;
		tracker.tracker.paused = tracker.tracker.paused;
		tracker.tracker.dirty = false;
		tracker.tracker.notifyProgress();
	}

}
