/*
 * Turns the photo in RotatePhotoActivity's photoView to the left on each click, leaving the saving
 * to RotateDoneListener.
 */
package com.yahoo.mobile.client.android.flickr.ui.photo;

import android.view.View;

class RotateCounterClockwiseListener implements View.OnClickListener {
    private final RotatePhotoActivity activity;

    RotateCounterClockwiseListener(RotatePhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.photoView.rotateLeft();
    }
}
