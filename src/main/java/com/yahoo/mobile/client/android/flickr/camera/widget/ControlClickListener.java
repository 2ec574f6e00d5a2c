/*
 * Click listener that removes the most recently recorded video clip through the activity's
 * undoLastClip.
 */
package com.yahoo.mobile.client.android.flickr.camera.widget;

import android.view.View;

final class ControlClickListener implements View.OnClickListener {
    private CameraActivity activity;

    ControlClickListener(CameraActivity activity) {
        this.activity = activity;
    }
    @Override
    public final void onClick(View view) {
        activity.undoLastClip();
    }
}
