package com.yahoo.mobile.client.android.flickr.upload;

/**
 * Byte counters for one upload. The constructor arguments are ignored, so both fields start at
 * zero.
 */
final class UploadProgress {
	long bytesSent = 0;
	long totalBytes = 0;

	public UploadProgress(UploadProgressTracker uploadProgressTracker, long bytesSent, long totalBytes) {
	}
}
