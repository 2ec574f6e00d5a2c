/*
 * Click handler that calls the camera activity's switchToPhotoMode; the clicked view is ignored,
 * so any view can use it.
 */
package com.yahoo.mobile.client.android.flickr.camera.widget;

import android.view.View;

/**
 * Switches the camera screen to photo mode.
 */
final class PhotoModeClickListener implements View.OnClickListener {
    private CameraActivity activity;

    PhotoModeClickListener(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.switchToPhotoMode();
    }
}
