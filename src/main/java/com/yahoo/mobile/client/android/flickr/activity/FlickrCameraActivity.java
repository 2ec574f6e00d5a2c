/*
 * Adapts the shared camera widget to this app. The static factories build launch intents from the
 * current profile's preferences, and onCreate supplies the photo URI factory and capture listener.
 * Each lifecycle callback calls the superclass and then reports the transition to the
 * ActivityTracker singleton. Media permissions are requested on each resume, and a failed grant
 * for request 102 closes the screen. Video preview and the photo picker are started for results
 * 400 and 100, and each logs an analytics event.
 */
package com.yahoo.mobile.client.android.flickr.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.analytics.AnalyticsTracker;
import com.yahoo.mobile.client.android.flickr.analytics.TriState;
import com.yahoo.mobile.client.android.flickr.analytics.TelemetryScreen;
import com.yahoo.mobile.client.android.flickr.application.ActivityTracker;
import com.yahoo.mobile.client.android.flickr.application.AppPreferences;
import com.yahoo.mobile.client.android.flickr.application.CameraFileManager;
import com.yahoo.mobile.client.android.flickr.application.ProfileStoreRegistry;
import com.yahoo.mobile.client.android.flickr.camera.ScreenOrientation;
import com.yahoo.mobile.client.android.flickr.camera.widget.CameraActivity;
import com.yahoo.mobile.client.android.flickr.util.PermissionUtil;

public class FlickrCameraActivity extends CameraActivity {

    public static Intent createAvatarIntent(Context context) {
        final Intent intent = new Intent(context, FlickrCameraActivity.class);
        intent.putExtra("INTENT_EXTRA_KEY_GET_AVATAR", true);

        // When there is no current profile store, the feedback-icon extra is left out and the
        // reader's default for a missing key applies.
        AppPreferences store = ProfileStoreRegistry.getCurrentStore(context);
        if (store != null) {
            intent.putExtra("INTENT_EXTRA_KEY_SHOW_FEEDBACK_ICON", store.isShowBug());
        }
        return intent;
    }

    /**
     * Both mode flags are always written. The feedback and GPS extras are added only when a
     * current profile store exists, as in createAvatarIntent.
     */
    public static Intent createCameraIntent(Context context, boolean useNativeVideoCamera, boolean launchInVideoMode) {
        final Intent intent = new Intent(context, FlickrCameraActivity.class);
        intent.putExtra("INTENT_EXTRA_KEY_SHOULD_USE_NATIVE_VIDEO_CAMERA", useNativeVideoCamera);
        intent.putExtra("INTENT_EXTRA_KEY_LAUNCH_IN_VIDEO_MODE", launchInVideoMode);

        AppPreferences store = ProfileStoreRegistry.getCurrentStore(context);
        if (store != null) {
            intent.putExtra("INTENT_EXTRA_KEY_SHOW_FEEDBACK_ICON", store.isShowBug());
            intent.putExtra("INTENT_EXTRA_KEY_SHOULD_SAVE_PHOTO_GPS_INFO", store.isImportExifLocation());
        }
        return intent;
    }

    /**
     * True only for an instance created without saved state. onResume logs the launch once and
     * clears it, so a recreation after rotation, which has non-null saved state, does not log
     * again.
     */
    private boolean firstLaunch;

    @Override
    public void onCreate(final Bundle savedInstance) {
        // Both are assigned before super.onCreate runs, so they are already in place for whatever
        // the superclass does during creation.
        photoUriFactory = CameraFileManager.getInstance(getApplicationContext());
        captureResultListener = new FlickrCameraListener(this);

        // Only a fresh creation counts as a launch
        if (savedInstance == null) {
            firstLaunch = true;
        }

        // Call super class
        super.onCreate(savedInstance);
    }

    @Override
    protected void onStart() {
        super.onStart();
        ActivityTracker.getInstance().onActivityStarted();
    }

    @Override
    public void onResume() {
        super.onResume();
        
        ActivityTracker.getInstance().onActivityResumed(this);

        PermissionUtil.requestMediaPermissions(this);

        // Analytics: log the camera launch once per fresh creation
        if (firstLaunch) {
            AnalyticsTracker.logLaunchCamera();
            firstLaunch = false;
        }
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode,
                                           @NonNull final String[] permissions,
                                           @NonNull final int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only request code 102 is handled. If PermissionUtil.allGranted reports false for its
        // results, the camera finishes. Other codes pass through after the superclass has seen
        // them.
        switch (requestCode) {
            case 102:
                if (!PermissionUtil.allGranted(grantResults)) {
                    finish();
                }
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        ActivityTracker.getInstance().onActivityPaused();
    }

    @Override
    protected void onStop() {
        super.onStop();
        ActivityTracker.getInstance().scheduleBackgroundCheck();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        this.overridePendingTransition(0, 0);
    }

    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        final Object retain = super.onRetainCustomNonConfigurationInstance();
        // Android calls this while the activity is torn down for a configuration change. The
        // tracker is re-initialised there, and the superclass's retained object is returned
        // untouched.
        ActivityTracker.getInstance().init();
        return retain;
    }

    /**
     * The force_portrait resource overrides the sensor. When it is true the camera always reports
     * portrait; otherwise the controller's current device orientation is used.
     */
    @Override
    protected final ScreenOrientation getCameraOrientation() {
        // If force portrait
        if (getResources().getBoolean(R.bool.force_portrait)) {
            return ScreenOrientation.PORTRAIT;
        } else {
            return cameraController.getDeviceOrientation();
        }
    }

    @Override
    protected final void launchVideoPlayback() {
        // The screen tag reads the extra that createCameraIntent wrote. An intent built with
        // useNativeVideoCamera true logs NATIVE_VIDEO_CAMERA, and one without that extra defaults
        // to false and logs CAMERA.
        FlickrVideoRecordingPlaybackActivity.startPlayback(this,
                400, finalVideoUri);
        // Analytics: Send event when video preview opens over video camera
        final TelemetryScreen screen =
                getIntent().getBooleanExtra("INTENT_EXTRA_KEY_SHOULD_USE_NATIVE_VIDEO_CAMERA", false)
                        ? TelemetryScreen.NATIVE_VIDEO_CAMERA
                        : TelemetryScreen.CAMERA;
        AnalyticsTracker.logViewVideoPreview(screen);
    }
    
    @Override
    protected final void launchPhotoPicker() {
        // Video is allowed only outside avatar mode, so picking an avatar offers still images
        // only.
        startActivityForResult(FlickrPhotoPickerActivity.createIntent(this, !avatarMode),
                100);
        AnalyticsTracker.logViewNativeCameraRoll(TelemetryScreen.CAMERA); // Analytics: Send event when camera roll opens over camera
    }

    // Maps a string value to its mode, falling back to OFF
    static TriState toTelemetryMode(FlickrCameraActivity activity, String value) {
        // Starts at OFF and takes the first constant whose getValue matches while ignoring case. A
        // null or unmatched value keeps OFF, because equalsIgnoreCase returns false for both.
        TriState mode = TriState.OFF;
        for (TriState candidate : TriState.values()) {
            if (candidate.getValue().equalsIgnoreCase(value)) {
                mode = candidate;
                break;
            }
        }
        return mode;
    }
}
