/*
 * Switches the tracker to a new upload service. It unhooks the old service, resets all state and
 * notifies listeners; for a non-null service it then subscribes and requests the pending uploads.
 */
package com.yahoo.mobile.client.android.flickr.upload;

final class SetDelegateTask implements Runnable {

	private UploadProgressTracker tracker;
	private UploadService delegate;

	SetDelegateTask(
			UploadProgressTracker tracker,
			UploadService delegate) {
		this.tracker = tracker;
		this.delegate = delegate;
	}

	@Override
	public void run() {
		// Attaching the same service again does nothing, so no counts are lost.
		if (delegate != tracker.delegate) {
			if (tracker.delegate != null) {
				tracker.delegate.removeListener(tracker.uploadListener);
			}
			// State is zeroed before the requests below are made, because CountPendingUploadsTask
			// adds to photoCount and videoCount.
			tracker.progressByUpload.clear();
			tracker.photoCount = 0;
			tracker.videoCount = 0;
			tracker.basePhotoCount = 0;
			tracker.baseVideoCount = 0;
			tracker.paused = false;
			tracker.dirty = false;
			tracker.notifyProgress();
			tracker.delegate = delegate;
			if (tracker.delegate != null) {
				tracker.delegate.addListener(tracker.uploadListener, null);
				// The first argument is true for the photo and accept-all trackers. The counted
				// list goes to pendingCountListener, and the copy goes to newUploadsListener,
				// which starts tracking byte progress.
				tracker.delegate
						.getPendingUploads(tracker.matchesType || tracker.acceptsAll, null, -1, true,
								tracker.pendingCountListener);
				tracker.delegate.getPendingUploadsCopy(tracker.newUploadsListener);
			}
		}
	}

}
