/*
 * Turns the photo in RotatePhotoActivity's photoView to the right on each click, leaving the
 * saving to RotateDoneListener.
 */
package com.yahoo.mobile.client.android.flickr.ui.photo;

import android.view.View;

class RotateClockwiseListener implements View.OnClickListener {
    private final RotatePhotoActivity activity;

    RotateClockwiseListener(RotatePhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.photoView.rotateRight();
    }
}
