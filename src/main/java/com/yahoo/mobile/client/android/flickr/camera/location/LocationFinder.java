/*
 * Registers itself with the system location service for GPS and network updates, keeps the newest
 * fix it receives and forwards each one to a callback. requestUpdates starts the flow and
 * stopUpdates ends every registration at once. getLastLocation can be called at any time and falls
 * back to the providers' cached fixes.
 */
package com.yahoo.mobile.client.android.flickr.camera.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

/**
 * Finds the device location for captured and uploaded media: asks every enabled provider for
 * updates and hands each fix to the callback. Without the location permission it finds nothing.
 */
public class LocationFinder implements LocationListener {

    private final LocationManager locationManager;
    private final LocationCallback callback;
    private Location lastLocation;
    private boolean running;

    public LocationFinder(Context context, LocationCallback callback) {
        // Only the service is kept, taken from the application context; the passed context is not
        // stored. A null service turns requests and stops into no-ops.
        this.locationManager = (LocationManager) context.getApplicationContext()
                .getSystemService(Context.LOCATION_SERVICE);
        this.callback = callback;
    }

    /**
     * Starts updates from the GPS and network providers that are enabled, delivered on the
     * looper's thread; minTimeMs and minDistance limit how often a fix is reported.
     */
    public final void requestUpdates(long minTimeMs, float minDistance, Looper looper) {
        // Ignored while already registered, so a second call does not register twice.
        if (locationManager == null || running) {
            return;
        }
        for (String provider : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }) {
            // Each provider is tried on its own: a missing provider or a denied permission skips
            // it, and the other is still tried.
            try {
                if (locationManager.isProviderEnabled(provider)) {
                    locationManager.requestLocationUpdates(provider, minTimeMs, minDistance, this, looper);
                    // Set only when a registration succeeds; if no provider is enabled it stays
                    // false, so a later call can try again.
                    running = true;
                }
            } catch (SecurityException | IllegalArgumentException e) {
                // provider missing or no permission: skipped
            }
        }
    }

    /** Stops the updates; calling it again does nothing. */
    public final void stopUpdates() {
        if (locationManager != null && running) {
            // One removeUpdates call drops the registrations with both providers, since both use
            // this listener.
            locationManager.removeUpdates(this);
        }
        running = false;
    }

    /**
     * The newest location known: the last fix received, or else the newest last known location
     * of the providers; null when there is none.
     */
    public final Location getLastLocation() {
        Location best = lastLocation;
        if (locationManager == null) {
            return best;
        }
        for (String provider : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }) {
            try {
                Location known = locationManager.getLastKnownLocation(provider);
                // Keeps the fix with the newer time. For example, a received fix at 1000 ms and a
                // cached GPS fix at 5000 ms return the GPS one.
                if (known != null && (best == null || known.getTime() > best.getTime())) {
                    best = known;
                }
            } catch (SecurityException | IllegalArgumentException e) {
                // provider missing or no permission: skipped
            }
        }
        return best;
    }

    @Override
    public void onLocationChanged(Location location) {
        // Stored before the callback runs, so getLastLocation already returns it from inside the
        // callback.
        lastLocation = location;
        if (callback != null) {
            callback.onLocationFound(location);
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
