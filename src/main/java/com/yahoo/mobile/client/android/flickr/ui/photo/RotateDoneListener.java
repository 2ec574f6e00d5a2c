/*
 * Starts saveRotation on RotatePhotoActivity from the done button.
 */
package com.yahoo.mobile.client.android.flickr.ui.photo;

import android.view.View;

/** Done: the rotation is submitted (or the screen closes if there is none). */
class RotateDoneListener implements View.OnClickListener {
    private final RotatePhotoActivity activity;

    RotateDoneListener(RotatePhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // A click while loadingProgress is shown is ignored, so saveRotation is not started a
        // second time.
        if (!activity.loadingProgress.isShown()) {
            activity.saveRotation();
        }
    }
}
