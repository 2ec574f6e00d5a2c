/*
 * Forwards each click on the capture button to the activity's takePhoto.
 */
package com.yahoo.mobile.client.android.flickr.camera.widget;

import android.view.View;

/**
 * OnClickListener for shutter (capture button)
 */
final class ShutterClickListener implements View.OnClickListener {
    private CameraActivity activity;

    ShutterClickListener(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // take a photo
        activity.takePhoto();
    }
}
