/*
 * Calls the activity's takePhoto on every click, the same action ShutterClickListener takes.
 */
package com.yahoo.mobile.client.android.flickr.camera.widget;

import android.view.View;

final class GalleryClickListener implements View.OnClickListener {
    private CameraActivity activity;

    GalleryClickListener(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.takePhoto();
    }
}
