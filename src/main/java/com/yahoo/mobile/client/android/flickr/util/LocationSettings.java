/*
 * Reads location and graphics state from system services for the screens that deal with places and
 * maps. It tells whether any location provider is on, opens the system screen that turns one on
 * (with the result going back to a fragment), and tells whether the device's OpenGL ES version can
 * draw a map. Each method checks its input for null first and then gives a fixed answer instead of
 * throwing.
 */
package com.yahoo.mobile.client.android.flickr.util;

import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.location.LocationManager;
import android.provider.Settings;
import android.support.v4.app.Fragment;

/**
 * The device's location services as the screens need them: whether they are switched off, the
 * system settings screen that switches them on, and whether a map can be drawn.
 */
public final class LocationSettings {

    private LocationSettings() {
    }

    /**
     * True when neither GPS nor the network location provider is enabled, so the user has to turn
     * location access on before a place can be found.
     */
    public static boolean isLocationOff(Context context) {
        if (context == null) {
            // Without a context nothing can be checked, so location is not reported as off.
            return false;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            // A missing location service counts as location off.
            return true;
        }
        return !manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                && !manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /**
     * Opens the system's location settings; the fragment gets the result under requestCode.
     */
    public static void openLocationSettings(Fragment fragment, int requestCode) {
        // A detached fragment has no activity to start from, so the call does nothing.
        if (fragment == null || fragment.getActivity() == null) {
            return;
        }
        try {
            fragment.startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), requestCode);
        } catch (ActivityNotFoundException e) {
            // no settings screen on this device: nothing to open
        }
    }

    /**
     * Maps need OpenGL ES 2.0.
     */
    public static boolean isMapSupported(Context context) {
        if (context == null) {
            return false;
        }
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        ConfigurationInfo info = manager.getDeviceConfigurationInfo();
        // reqGlEsVersion holds the major version in the upper 16 bits and the minor version in the
        // lower 16 bits. So 0x20000 is 2.0, and 0x30000 (3.0) also passes. A missing configuration
        // means no map.
        return info != null && info.reqGlEsVersion >= 0x20000;
    }
}
