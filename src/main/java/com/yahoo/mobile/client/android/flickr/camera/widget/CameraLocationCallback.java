/*
 * Stores each fix a LocationFinder delivers in the camera activity's photoLocation field, where
 * the activity can read the latest location when it captures.
 */
package com.yahoo.mobile.client.android.flickr.camera.widget;

import android.location.Location;

import com.yahoo.mobile.client.android.flickr.camera.location.LocationCallback;

/**
 * Records the most recent location on the activity so later captures can use it.
 */
final class CameraLocationCallback implements LocationCallback {

    /**
     * The activity whose field is written; it is held for this callback's lifetime.
     */
    private CameraActivity activity;

    CameraLocationCallback(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onLocationFound(Location location) {
        // Overwrites any earlier fix; only the latest location is kept.
        activity.photoLocation = location;
    }
}
