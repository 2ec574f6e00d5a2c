/*
 * Ties every plain activity to shared session and app-state helpers: onStart and onStop resume and
 * pause the SessionHelper, onPause stops its session and stops the ActivityBinder listening, and
 * onResume checks for updates and starts listening again. Both helpers are created in onCreate,
 * which Android runs before the other callbacks.
 */
package com.yahoo.mobile.client.android.flickr.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.analytics.FlickrDownloadTelemetry;
import com.yahoo.mobile.client.android.flickr.application.ActivityBinder;
import com.yahoo.mobile.client.android.flickr.application.ActivityTracker;

@SuppressLint("Registered")
/**
 * The base Activity from which all non-Fragment activities should derive.
 */
public class FlickrBaseActivity extends Activity {

    private SessionHelper lifecycleHelper;
    private ActivityBinder appState;


    protected FlickrDownloadTelemetry flickrInstance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // shouldTrackLifecycle is read once here, so an override must not depend on state set
        // later in the subclass's onCreate.
        lifecycleHelper = new SessionHelper(this, shouldTrackLifecycle());
        appState = new ActivityBinder(this);
        flickrInstance = FlickrDownloadTelemetry.getInstance();
    }

    @Override
    protected void onStart() {
        super.onStart();
        lifecycleHelper.resumeSession();
    }

    @Override
    protected void onStop() {
        super.onStop();
        lifecycleHelper.pauseSession();
    }

    @Override
    public Object onRetainNonConfigurationInstance() {
        // Returns the parent's retained object unchanged; the tracker is initialized as a side
        // step when the activity is recreated for a configuration change.
        Object obj = super.onRetainNonConfigurationInstance();
        ActivityTracker.getInstance();
        ActivityTracker.init();
        return obj;
    }

    @Override
    protected void onPause() {
        super.onPause();
        lifecycleHelper.stopSession();
        appState.stopListening();
    }

    @Override
    protected void onResume() {
        super.onResume();
        lifecycleHelper.checkForUpdates();
        appState.startListening();
    }

    protected final void enforcePortrait() {
        // Locks to portrait only when the force_portrait resource is true, otherwise the
        // orientation is left alone; FindFriendsActivity calls it right after super.onCreate.
        boolean forcePortrait = getResources().getBoolean(R.bool.force_portrait);
        if (forcePortrait) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    protected boolean shouldTrackLifecycle() {
        return true;
    }
}
