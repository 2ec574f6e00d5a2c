/*
 * Carries a snapshot of tracker state, taken on the executor thread, to one ProgressCallback and
 * calls onProgress with it on whatever thread runs the task; notifyProgress posts it to the main
 * thread. The values are copied at construction, so later tracker changes do not alter what this
 * call reports.
 */
package com.yahoo.mobile.client.android.flickr.upload;

final class NotifyListenerTask implements Runnable {

	private ProgressCallback listener;
	private double progress;
	private int photoCount;
	private int photoDelta;
	private int videoCount;
	private int videoDelta;
	private boolean photoMode;
	private boolean running;
	private boolean dirty;
	private boolean isOnline;
	private boolean isOnWifi;
	private long now;

	NotifyListenerTask(
			UploadProgressTracker tracker,
			ProgressCallback listener,
			double progress,
			int photoCount,
			int photoDelta,
			int videoCount,
			int videoDelta,
			boolean photoMode,
			boolean running,
			boolean dirty,
			boolean connected,
			boolean onWifi,
			long secondsTimestamp) {
		this.listener = listener;
		this.progress = progress;
		this.photoCount = photoCount;
		this.photoDelta = photoDelta;
		this.videoCount = videoCount;
		this.videoDelta = videoDelta;
		this.photoMode = photoMode;
		this.running = running;
		this.dirty = dirty;
		this.isOnline = connected;
		this.isOnWifi = onWifi;
		this.now = secondsTimestamp;
	}

	@Override
	public final void run() {
		// The delta arguments are the number done in the batch, that is the total minus the
		// pending base.
		listener.onProgress(
				progress,
				photoCount,
				photoDelta,
				videoCount,
				videoDelta,
				running,
				dirty,
				isOnline,
				isOnWifi,
				now);
	}

}
