/*
 * Plays a recorded video full screen from a Uri passed in the intent, with a confirm button
 * handled by VideoPlaybackClickListener. Playback position in milliseconds is kept across pause
 * and resume and across saved instance state under one bundle key. Nothing stored means playback
 * starts from the beginning.
 */
package com.yahoo.mobile.client.android.flickr.camera.widget;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.ui.video.VideoPlaybackView;

public class VideoRecordingPlaybackActivity extends FragmentActivity {

    private VideoPlaybackView playbackView;
    private View confirmButton;
    Uri videoUri;
    private int savedPosition;

    /**
     * Puts the Uri under the extra key that onCreate reads back, and starts this activity for a
     * result.
     */
    public static void launch(Activity activity, int requestCode, Uri videoUri) {
        Intent intent = new Intent(activity, VideoRecordingPlaybackActivity.class);
        intent.putExtra("EXTRA_VIDEO_URI", videoUri);
        activity.startActivityForResult(intent, 400);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Zero animation resources turn off the enter transition.
        overridePendingTransition(0, 0);
        restorePosition(savedInstanceState);
        // Window features must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        int flags = WindowManager.LayoutParams.FLAG_FULLSCREEN;

        getWindow().setFlags(flags, flags);
        setContentView(R.layout.activity_video_recording_playback);
        playbackView = (VideoPlaybackView) findViewById(R.id.activity_video_recording_playback_view);
        videoUri = (Uri) getIntent().getParcelableExtra("EXTRA_VIDEO_URI");
        // A missing Uri shows a toast and finishes the activity.
        if (videoUri == null) {
            Toast.makeText(this, "Video cannot be played", Toast.LENGTH_SHORT).show();
            finish();
        }

        confirmButton = findViewById(R.id.activity_video_recording_playback_confirm_button);
        confirmButton.setOnClickListener(new VideoPlaybackClickListener(this));
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Reads the same key as onCreate; savedPosition stays unchanged when the bundle is null.
        restorePosition(savedInstanceState);
    }

    private void restorePosition(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            savedPosition = savedInstanceState.getInt("EXTRA_VIDEO_CURRENT_POSITION");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("EXTRA_VIDEO_CURRENT_POSITION", savedPosition);
    }

    @Override
    protected void onResume() {
        super.onResume();
        playbackView.setVideoUri(videoUri);
        // A saved position only seeks without starting; with position 0 playback starts from the
        // beginning.
        if (savedPosition > 0) {
            playbackView.getVideoView().seekTo(savedPosition);
        } else {
            playbackView.start();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A duration of -1 means the video is not loaded yet, so the previous saved position is
        // kept instead of being overwritten.
        if (playbackView.getVideoView().getDuration() != -1) {
            savedPosition = playbackView.getVideoView().getCurrentPosition();
            playbackView.pause();
        }
    }
}
