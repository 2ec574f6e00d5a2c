package com.yahoo.mobile.client.android.flickr.upload;

/**
 * Byte counters for one upload. Both fields start at the values passed to the constructor.
 */
final class UploadProgress {
	long bytesSent = 0;
	long totalBytes = 0;

	public UploadProgress(UploadProgressTracker uploadProgressTracker, long bytesSent, long totalBytes) {
		this.bytesSent = bytesSent;
		this.totalBytes = totalBytes;
	}
}
