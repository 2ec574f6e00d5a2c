/*
 * Recenters the map on the activity's displayLatitude and displayLongitude at the zoom last
 * recorded by MapCameraChangeListener, and puts the marker on the same point so they stay
 * together.
 */
package com.yahoo.mobile.client.android.flickr.ui.explore;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;

/** Moves the camera and the marker to the display position. */
class MoveToCurrentLocationRunnable implements Runnable {
    private final NearbyMapActivity activity;

    MoveToCurrentLocationRunnable(NearbyMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Without a map there is nothing to move, so the run does nothing rather than failing.
        if (activity.map == null) {
            return;
        }
        LatLng point = new LatLng(activity.displayLatitude, activity.displayLongitude);
        activity.map.moveCamera(CameraUpdateFactory.newLatLngZoom(point, activity.zoomLevel));
        if (activity.marker != null) {
            activity.marker.setPosition(point);
        }
    }
}
