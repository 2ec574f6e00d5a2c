package com.yahoo.mobile.client.android.flickr.upload;

/**
 * Listener for combined upload progress. Deltas are items done; secondsTimestamp holds epoch
 * milliseconds.
 */
public interface ProgressCallback {
	
	/**
	 * Called on the UI thread when progress changes
	 * @param progress some value between 0-1
	 */
	public void onProgress(
			double progress,
			int photoCount,
			int photoDelta,
			int videoCount,
			int videoDelta,
			boolean running,
			boolean dirty,
			boolean isOnline,
			boolean isOnWifi,
			long secondsTimestamp);
}
