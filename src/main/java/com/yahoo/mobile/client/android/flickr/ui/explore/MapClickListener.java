/*
 * A map tap stores the tapped coordinates in the activity's display fields, which
 * MoveToCurrentLocationRunnable reads later, and moves the marker to the tap.
 */
package com.yahoo.mobile.client.android.flickr.ui.explore;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

/** A tap on the map picks that point. */
class MapClickListener implements GoogleMap.OnMapClickListener {
    private final NearbyMapActivity activity;

    MapClickListener(NearbyMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMapClick(LatLng point) {
        activity.displayLatitude = point.latitude;
        activity.displayLongitude = point.longitude;
        // With no marker yet, only the coordinates are kept.
        if (activity.marker != null) {
            activity.marker.setPosition(point);
        }
    }
}
