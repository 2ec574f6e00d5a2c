/*
 * Callback that a LocationFinder calls with each location fix it receives.
 */
package com.yahoo.mobile.client.android.flickr.camera.location;

import android.location.Location;

/**
 * Receives each location fix that a LocationFinder gets.
 */
public interface LocationCallback {
    void onLocationFound(Location location);
}
