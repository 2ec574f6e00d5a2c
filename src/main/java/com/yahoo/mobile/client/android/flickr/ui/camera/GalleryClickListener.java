/*
 * Gallery button: opens the photo picker for a result with request code 1004, which CameraActivity
 * handles. While a video is recording it only shows the recording tip.
 */
package com.yahoo.mobile.client.android.flickr.ui.camera;

import android.content.Intent;
import android.view.View;

import com.yahoo.mobile.client.android.flickr.ui.upload.FlickrPhotoPicker;

/**
 * Picks photos from the gallery instead; the result (request 1004) goes to the editor.
 */
class GalleryClickListener implements View.OnClickListener {
    private final CameraActivity activity;

    GalleryClickListener(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Blocked during recording, like the other buttons that leave the current mode.
        if (activity.isRecording) {
            activity.showRecordingTip();
            return;
        }
        activity.startActivityForResult(new Intent(activity, FlickrPhotoPicker.class), 1004);
    }
}
