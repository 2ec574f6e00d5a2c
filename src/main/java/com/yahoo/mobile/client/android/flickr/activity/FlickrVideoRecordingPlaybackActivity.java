/*
 * Wraps the shared recording-playback screen. startPlayback launches it for a result, with the
 * video URI as its one extra. Each lifecycle hook calls the superclass and then reports the same
 * transition to the ActivityTracker singleton, as the camera and picker screens do.
 */
package com.yahoo.mobile.client.android.flickr.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.yahoo.mobile.client.android.flickr.application.ActivityTracker;
import com.yahoo.mobile.client.android.flickr.camera.widget.VideoRecordingPlaybackActivity;

public class FlickrVideoRecordingPlaybackActivity extends VideoRecordingPlaybackActivity {

    /**
     * The caller has to be an Activity because the screen is started for a result.
     * FlickrCameraActivity uses code 400 and passes the URI of its finished recording.
     */
    public static void startPlayback(Activity callingActivity, int requestCode, Uri videoUri) {
        Intent intent = new Intent(callingActivity, FlickrVideoRecordingPlaybackActivity.class);
        intent.putExtra("EXTRA_VIDEO_URI", videoUri);
        // The activity is started with the caller's requestCode, so callers check for that code.
        callingActivity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onStart() {
        super.onStart();

        ActivityTracker.getInstance().onActivityStarted();
    }

    @Override
    protected void onResume() {
        super.onResume();
        
        ActivityTracker.getInstance().onActivityResumed(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        ActivityTracker.getInstance().onActivityPaused();
    }

    @Override
    protected void onStop() {
        super.onStop();

        ActivityTracker.getInstance().scheduleBackgroundCheck();
    }

    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        final Object retain = super.onRetainCustomNonConfigurationInstance();
        ActivityTracker.getInstance().init();
        return retain;
    }
    
}
