/*
 * Accept handler on the playback screen: it scans the video into the media store on a background
 * thread, returns RESULT_OK with the launching intent, and finishes the activity.
 */
package com.yahoo.mobile.client.android.flickr.camera.widget;

import android.app.Activity;
import android.view.View;

import java.util.concurrent.Executors;

final class VideoPlaybackClickListener implements View.OnClickListener {

    final VideoRecordingPlaybackActivity activity;

    VideoPlaybackClickListener(VideoRecordingPlaybackActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // The scan runs on its own thread, so finishing the activity does not wait for it.
        Executors.newSingleThreadExecutor().execute(new VideoSaveRunnable(this));
        activity.setResult(Activity.RESULT_OK, activity.getIntent());
        activity.finish();
    }
}
