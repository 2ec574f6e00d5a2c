/*
 * Redraws the large picture only when the display's rotation changes, since orientation callbacks
 * arrive for every small change of angle.
 */
package com.yahoo.mobile.client.android.flickr.ui.photo;

import android.content.Context;
import android.view.OrientationEventListener;

/** The device was turned: the detail screen lays out its picture for the new rotation. */
class OrientationListener extends OrientationEventListener {
    private final FlickrPhotoDetailActivity2 activity;

    OrientationListener(Context context, FlickrPhotoDetailActivity2 activity) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void onOrientationChanged(int orientation) {
        // Before setup finishes, or without a display, there is nothing to compare against.
        if (!activity.initialized || activity.display == null) {
            return;
        }
        int rotation = activity.display.getRotation();
        if (rotation != activity.rotation) {
            // Stored even when no picture is held yet, so this rotation is not treated as new
            // again.
            activity.rotation = rotation;
            if (activity.largeImage != null) {
                activity.showLargeImage(activity.largeImage);
            }
        }
    }
}
