/*
 * Reports a count of uploads and whether uploading is paused.
 */
package com.yahoo.mobile.client.android.flickr.application;

public interface UploadStatus {
	int getUploadCount();
	boolean isPaused();
}
