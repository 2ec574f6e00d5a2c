/*
 * Location callback for the nearby result view. A fix is kept as lastLocation, and the view is
 * reset and refreshed for it; a null fix falls back to the default place.
 */
package com.yahoo.mobile.client.android.flickr.ui.explore;

import android.location.Location;

import com.yahoo.mobile.client.android.flickr.util.LocationDetector;

/** A location fix arrived: the nearby photos are loaded for it; without one, the default place. */
class LocationChangedListener extends LocationDetector.LocationChangeCallback {
    private final NewNearbyResultView view;

    LocationChangedListener(NewNearbyResultView view) {
        this.view = view;
    }

    @Override
    public void handleLocationChange(Location location) {
        if (location == null) {
            view.useDefaultLocation();
            return;
        }
        view.lastLocation = location;
        view.reset();
        view.onRefresh(true);
    }

    @Override
    public void handleTimeout() {
        // A timeout falls back only when no fix ever came; an earlier fix keeps its results.
        if (view.lastLocation == null) {
            view.useDefaultLocation();
        }
    }
}
