/*
 * Location callback for the nearby map. Each non-null fix becomes both the current and the
 * displayed coordinates, and a MoveToCurrentLocationRunnable posted on the activity's handler
 * moves the map. Null fixes and timeouts are ignored, so the map stays where it was.
 */
package com.yahoo.mobile.client.android.flickr.ui.explore;

import android.location.Location;

import com.yahoo.mobile.client.android.flickr.util.LocationDetector;

/** A later, better fix of the device location moves the map there. */
class CurrentLocationListener extends LocationDetector.LocationChangeCallback {
    private final NearbyMapActivity activity;

    CurrentLocationListener(NearbyMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleLocationChange(Location location) {
        if (location == null) {
            return;
        }
        activity.currentLatitude = location.getLatitude();
        activity.currentLongitude = location.getLongitude();
        // The displayed position follows the device, replacing any earlier choice.
        activity.displayLatitude = activity.currentLatitude;
        activity.displayLongitude = activity.currentLongitude;
        activity.handler.post(new MoveToCurrentLocationRunnable(activity));
    }

    @Override
    public void handleTimeout() {
    }
}
