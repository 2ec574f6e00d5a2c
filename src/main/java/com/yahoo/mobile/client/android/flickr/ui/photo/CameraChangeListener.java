/*
 * On every camera change it reopens the info window of the activity's marker, and does nothing
 * while there is no marker yet.
 */
package com.yahoo.mobile.client.android.flickr.ui.photo;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;

/** The address stays shown over the marker while the map moves. */
class CameraChangeListener implements GoogleMap.OnCameraChangeListener {
    private final PhotoFullscreenMapActivity activity;

    CameraChangeListener(PhotoFullscreenMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCameraChange(CameraPosition position) {
        if (activity.marker != null) {
            activity.marker.showInfoWindow();
        }
    }
}
