/*
 * Sets the view's point once, from the first location fix or from the default place on timeout,
 * and then reloads the venues.
 */
package com.yahoo.mobile.client.android.flickr.ui.upload.venue;

import android.location.Location;

import com.yahoo.mobile.client.android.flickr.util.LocationDetector;

/**
 * The device location came (or timed out, when the default place is used): the venues around it
 * are loaded.
 */
final class LocationChangedListener extends LocationDetector.LocationChangeCallback {
    private final AddVenueView view;

    LocationChangedListener(AddVenueView view) {
        this.view = view;
    }

    @Override
    public void handleLocationChange(Location location) {
        // Only the first answer counts: a later fix, or a timeout after a fix, leaves the point
        // and the list as they are.
        if (view.location == null) {
            view.location = location;
            view.reloadVenues();
        }
    }

    @Override
    public void handleTimeout() {
        if (view.location == null) {
            view.location = view.getDefaultLocation();
            view.reloadVenues();
        }
    }
}
