/*
 * Adds a callback to the tracker's listener set on the tracker's executor thread, where
 * notifyProgress iterates that set; a callback already in the set is not added twice.
 */
package com.yahoo.mobile.client.android.flickr.upload;

final class AddListenerTask implements Runnable {
	
	private UploadProgressTracker tracker;
	private ProgressCallback listener;

	AddListenerTask(UploadProgressTracker tracker, ProgressCallback listener) {
		this.tracker = tracker;
		this.listener = listener;
	}

	@Override
	public void run() {
		tracker.listeners.add(listener);
	}
	
}
