/*
 * Reports camera capture outcomes to analytics. Photo results go to logTakePhoto, and video
 * results go with their length in seconds to logTakeVideo. Both first map the capture content
 * source string to a telemetry mode through the activity's static toTelemetryMode.
 */
package com.yahoo.mobile.client.android.flickr.activity;

import com.yahoo.mobile.client.android.flickr.analytics.AnalyticsTracker;
import com.yahoo.mobile.client.android.flickr.camera.CaptureListener;

final class FlickrCameraListener implements CaptureListener {
    private FlickrCameraActivity activity;

    FlickrCameraListener(FlickrCameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCaptureResult(boolean useInternalCamera, String captureContentSource, boolean isCaptureSuccess) {
        AnalyticsTracker.logTakePhoto(useInternalCamera, FlickrCameraActivity.toTelemetryMode(this.activity, captureContentSource), isCaptureSuccess);
    }

    /**
     * Logs through logTakeVideo, so this path carries the recording length; timeInSeconds is
     * passed on unchanged.
     */
    @Override
    public final void onCaptureResultWithCode(boolean useInternalCamera, String captureContentSource, boolean isCaptureSuccess, int timeInSeconds) {
        AnalyticsTracker.logTakeVideo(useInternalCamera, FlickrCameraActivity.toTelemetryMode(this.activity, captureContentSource), isCaptureSuccess, timeInSeconds);
    }
}
