/*
 * Every camera move, whether a pan, a pinch or a programmatic move, writes the current zoom into
 * the activity's zoomLevel field, where MoveToCurrentLocationRunnable reads it when it recenters
 * the map.
 */
package com.yahoo.mobile.client.android.flickr.ui.explore;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;

/** Keeps the zoom level that is returned with the picked point. */
class MapCameraChangeListener implements GoogleMap.OnCameraChangeListener {
    private final NearbyMapActivity activity;

    MapCameraChangeListener(NearbyMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCameraChange(CameraPosition position) {
        activity.zoomLevel = position.zoom;
    }
}
