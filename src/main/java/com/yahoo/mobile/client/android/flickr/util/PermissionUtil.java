package com.yahoo.mobile.client.android.flickr.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

public final class PermissionUtil {

    private static final String[] REQUIRED_PERMISSIONS = {Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private static final int REQUEST_CODE_LOCATION = 100;
    private static final int REQUEST_CODE_MEDIA = 102;

    /**
     * Helper method to request media permissions using the correct request code
     *
     * @param activity activity associated with the request
     */
    public static void requestMediaPermissions(Activity activity) {
        // Stops at the first missing permission; one missing entry is enough to request the whole
        // set again.
        boolean granted = true;
        for (String permission : REQUIRED_PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(activity, permission)
                    != PackageManager.PERMISSION_GRANTED) {
                granted = false;
                break;
            }
        }

        // Permissions already granted, no need to continue
        if (granted) {
            return;
        }

        // The result arrives in the activity's permission callback under REQUEST_CODE_MEDIA, which
        // callers must match to tell it apart from location requests.
        ActivityCompat.requestPermissions(activity, REQUIRED_PERMISSIONS, REQUEST_CODE_MEDIA);
    }

    /**
     * Helper method to ensure whether or not all media permissions were granted
     *
     * @param results grant results filled in by the caller
     * @return true if all permissions were granted, false otherwise
     */
    public static boolean allGranted(int[] results) {
        for (int result : results) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Helper method for requesting location permissions
     *
     * @param activity activity associated with the request
     */
    public static void requestLocationPermission(Activity activity) {
        final boolean permission = ContextCompat.checkSelfPermission(activity,
                Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;

        // Permission already granted, no need to continue
        if (permission) {
            return;
        }

        // Result is delivered with REQUEST_CODE_LOCATION; only coarse location is requested.
        ActivityCompat.requestPermissions(activity,
                new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                REQUEST_CODE_LOCATION);
    }
}
