/*
 * Closes the camera activity with RESULT_CANCELED when its view is clicked, with no exit
 * transition animation.
 */
package com.yahoo.mobile.client.android.flickr.camera.widget;

import android.app.Activity;
import android.view.View;

final class CancelClickListener implements View.OnClickListener {
    private CameraActivity activity;

    CancelClickListener(CameraActivity cameraActivity) {
        activity = cameraActivity;
    }

    @Override
    public final void onClick(View v) {
        activity.setResult(Activity.RESULT_CANCELED);
        activity.finish();
        activity.overridePendingTransition(0, 0);
    }
}
