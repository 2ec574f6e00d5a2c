/*
 * Opens the marker's info window once the map has loaded; while the screen holds no marker,
 * nothing is shown.
 */
package com.yahoo.mobile.client.android.flickr.ui.photo;

import com.google.android.gms.maps.GoogleMap;

/** Once the map is loaded the photo's address is shown over its marker. */
class MapReadyListener implements GoogleMap.OnMapLoadedCallback {
    private final PhotoFullscreenMapActivity activity;

    MapReadyListener(PhotoFullscreenMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMapLoaded() {
        if (activity.marker != null) {
            activity.marker.showInfoWindow();
        }
    }
}
