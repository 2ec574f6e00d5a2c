/*
 * Removes a callback from the listener set on the executor thread; removing a callback that is not
 * in the set does nothing.
 */
package com.yahoo.mobile.client.android.flickr.upload;

final class RemoveListenerTask implements Runnable {
	
	private UploadProgressTracker tracker;
	private ProgressCallback listener;

	RemoveListenerTask(UploadProgressTracker tracker, ProgressCallback listener) {
		this.tracker = tracker;
		this.listener = listener;
	}

	@Override
	public void run() {
		tracker.listeners.remove(listener);
	}
	
}
