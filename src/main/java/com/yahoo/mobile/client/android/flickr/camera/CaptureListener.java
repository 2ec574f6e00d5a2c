/*
 * Receives a capture outcome: whether it was aborted, the file path, photo or video, and
 * optionally a video duration.
 */
package com.yahoo.mobile.client.android.flickr.camera;

public interface CaptureListener {

    void onCaptureResult(boolean wasAborted, String path, boolean isVideo);

    void onCaptureResultWithCode(boolean wasAborted, String path, boolean isVideo, int videoDuration);
}
