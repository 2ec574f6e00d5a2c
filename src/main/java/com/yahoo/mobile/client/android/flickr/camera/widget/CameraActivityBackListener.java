/*
 * Click listener that hands the back control's tap to the owning camera activity, which opens the
 * photo picker.
 */
package com.yahoo.mobile.client.android.flickr.camera.widget;

import android.view.View;

final class CameraActivityBackListener implements View.OnClickListener {

    private CameraActivity activity;

    CameraActivityBackListener(CameraActivity owner) {
        this.activity = owner;
    }

    @Override
    public final void onClick(View v) {
        activity.launchPhotoPicker();
    }
}
