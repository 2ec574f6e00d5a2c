/*
 * Wraps a VideoView in a FrameLayout with a MediaController attached, so the video fills the
 * frame, centered, with standard playback controls. Every constructor calls initPlayer, which
 * creates and adds the VideoView, so it exists before any other method runs. setVideoUri, start
 * and pause forward straight to that VideoView, and getVideoView exposes it for anything else.
 */
package com.yahoo.mobile.client.android.flickr.ui.video;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.VideoView;

public class VideoPlaybackView extends FrameLayout {

    private VideoView videoView;

    public VideoPlaybackView(Context context) {
        super(context);
        initPlayer();
    }

    public VideoPlaybackView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPlayer();
    }

    public VideoPlaybackView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPlayer();
    }

    private void initPlayer() {
        videoView = new VideoView(getContext());
        LayoutParams videoParam = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        videoParam.gravity = Gravity.CENTER;
        addView(videoView, videoParam);
        MediaController mediaController = new MediaController(getContext());
        // Anchoring ties the controller bar's placement to the VideoView; setMediaController then
        // lets the VideoView show it.
        mediaController.setAnchorView(videoView);
        videoView.setMediaController(mediaController);
    }

    public VideoView getVideoView() {
        return videoView;
    }

    public void setVideoUri(Uri uri) {
        videoView.setVideoURI(uri);
    }

    public void start() {
        videoView.start();
    }

    public void pause() {
        videoView.pause();
    }
}
