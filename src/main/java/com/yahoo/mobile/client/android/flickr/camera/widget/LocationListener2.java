package com.yahoo.mobile.client.android.flickr.camera.widget;

import android.location.Location;

import com.yahoo.mobile.client.android.flickr.camera.location.LocationCallback;

/**
 * Records the most recent location on the activity so later captures can use it.
 */
final class LocationListener2 implements LocationCallback {

    private CameraActivity activity;

    LocationListener2(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onLocationFound(Location location) {
        // Overwrites any earlier fix; only the latest location is kept.
        activity.photoLocation = location;
    }
}
