/*
 * Forwards each click to the activity's camera fragment, which cycles to its next flash mode.
 */
package com.yahoo.mobile.client.android.flickr.camera.widget;

import android.view.View;

/**
 * OnClickListener for flash button.
 */
final class FlashClickListener implements View.OnClickListener {

    /**
     * The fragment is looked up on every click, not cached.
     */
    private CameraActivity activity;

    FlashClickListener(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View v) {
        activity.getCameraFragment().cycleFlashMode();
    }
}
