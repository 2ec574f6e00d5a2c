/*
 * Persists the chosen flash mode for each camera in a shared preferences file, keyed by camera
 * index, so each camera restores its own setting. A read returns null until a mode has been saved
 * for that index.
 */
package com.yahoo.mobile.client.android.flickr.camera;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

public class FlashStatePrefs {

    private static final String TAG = "s";

    public static String getSavedFlashState(int cameraId, Context context) {
        SharedPreferences prefs = context
                .getSharedPreferences("camera-preferences", getPreferenceMode());
        // The key embeds the camera id, so camera 1 uses "camera_flash_state-1"; saveFlashState
        // must build the identical string or saved values won't be found.
        String flashMode = prefs.getString(String.format("camera_flash_state-%d", cameraId),
                null);

        return flashMode;
    }

    public static void saveFlashState(String flashMode, int cameraId, Context context) {
        String key = String.format("camera_flash_state-%d", cameraId);
        SharedPreferences prefs = context
                .getSharedPreferences("camera-preferences", getPreferenceMode());
        // apply updates the in-memory preferences at once and writes to disk asynchronously, so an
        // immediate read sees the new value.
        prefs.edit().putString(key, flashMode).apply();
        new StringBuilder("Saved flash state in camera ").append(cameraId).append(" to : ").append(flashMode);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private static int getPreferenceMode() {
        int prefsMode = 0;
        // MODE_MULTI_PROCESS exists only from API 11; older versions use mode 0, the private
        // default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            prefsMode = Context.MODE_MULTI_PROCESS;
        }
        return prefsMode;
    }
}
