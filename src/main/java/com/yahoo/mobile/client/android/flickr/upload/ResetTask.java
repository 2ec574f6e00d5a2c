/*
 * Clears the tracked uploads and every counter when auto-upload changes for this tracker's type,
 * then notifies listeners at once; the paused state is left as it was.
 */
package com.yahoo.mobile.client.android.flickr.upload;

final class ResetTask implements Runnable {

	private UploadEventListener listener;

	ResetTask(UploadEventListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		listener.tracker.progressByUpload.clear();
		listener.tracker.photoCount = 0;
		listener.tracker.videoCount = 0;
		listener.tracker.basePhotoCount = 0;
		listener.tracker.baseVideoCount = 0;
		listener.tracker.paused = listener.tracker.paused;
		listener.tracker.dirty = false;
		listener.tracker.notifyProgress();
	}

}
