/*
 * Records the first location reported by the location provider into the activity, then stops and
 * clears that provider, so any non-null fix ends location updates.
 */
package com.yahoo.mobile.client.android.flickr.activity;

import android.location.Location;

import com.yahoo.mobile.client.android.flickr.camera.location.LocationCallback;

final class LocationChangeHandler implements LocationCallback {
    private FilterUploadActivity activity;

    LocationChangeHandler(FilterUploadActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onLocationFound(Location location) {
        if (location != null) {
            // A location that is already set is kept, but a later fix still stops the provider.
            if (this.activity.firstLocation == null) {
                new StringBuilder("handleLocationChange, location: ").append(location);
                this.activity.firstLocation = location;
            }
            if (this.activity.locationProvider != null) {
                this.activity.locationProvider.stopUpdates();
                FilterUploadActivity.setLocationProvider(this.activity, null);
            }
        }
    }
}
