/*
 * Takes location fixes from a callback and keeps the first non-null one in the fragment's
 * lastLocation. After that it stops the provider's updates and clears the fragment's location
 * finder.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import android.location.Location;

import com.yahoo.mobile.client.android.flickr.camera.location.LocationCallback;

/**
 * Listener for onLocationFound callback.
 */
final class PhotoInfoLocationUpdateListener implements LocationCallback {
    /** Fragment. */
    private PhotoInfoFragment fragment;

    /**
     * Creates a new listener with the given fragment.
     *
     * @param fragment Fragment.
     */
    PhotoInfoLocationUpdateListener(PhotoInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onLocationFound(Location location) {
        if (location == null) {
            return;
        }

        // Once lastLocation is set, a later fix never replaces it.
        if (fragment.lastLocation == null) {
            new StringBuilder("handleLocationChange, location: ").append(location);
            fragment.lastLocation = location;
        }

        // While locationProvider is null, updates are not stopped, so further fixes can still
        // arrive.
        if (fragment.locationProvider != null) {
            fragment.locationProvider.stopUpdates();
            PhotoInfoFragment.clearLocationFinder(fragment, null);
        }
    }
}
