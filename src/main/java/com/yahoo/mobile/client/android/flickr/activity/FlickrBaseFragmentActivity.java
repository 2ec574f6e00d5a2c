package com.yahoo.mobile.client.android.flickr.activity;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.application.ActivityBinder;
import com.yahoo.mobile.client.android.flickr.application.ActivityTracker;
import com.yahoo.mobile.client.android.flickr.application.UploadStatus;

/**
 * Base activity that ties every screen to the session helper and activity binder; subclasses must
 * call super in each lifecycle method or those hooks are skipped.
 */
@SuppressLint("Registered")
public class FlickrBaseFragmentActivity extends FragmentActivity implements UploadStatus {

    private SessionHelper lifecycleHelper;
    private ActivityBinder activityTracker;
    private boolean sessionFlag = false;
    private boolean paused = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // create the lifecycle helper, telling it whether lifecycle based session checks are enabled
        super.onCreate(savedInstanceState);
        // isLifecycleEnabled() is called during construction of the helper, so subclass overrides
        // must not depend on fields set later in their own onCreate.
        lifecycleHelper = new SessionHelper(this, isLifecycleEnabled());
        activityTracker = new ActivityBinder(this);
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
    public Object onRetainCustomNonConfigurationInstance() {
        final Object retain = super.onRetainCustomNonConfigurationInstance();
        // The tracker is reinitialised only when the activity is being recreated for a
        // configuration change, and the superclass result is still passed through unchanged.
        ActivityTracker.getInstance().init();
        return retain;
    }


    @Override
    protected void onPause() {
        super.onPause();
        lifecycleHelper.stopSession();
        activityTracker.stopListening();
        paused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        lifecycleHelper.checkForUpdates();
        activityTracker.startListening();
        paused = false;
    }


    protected final void enforcePortrait() {
        if (getResources().getBoolean(R.bool.force_portrait)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }
    
    /**
     * Whether the screen is reached through the navigation drawer; other screens get an up button.
     */
    protected boolean usesDrawerNavigation() {
        return true;
    }

    /**
     * Sets up the platform action bar, when the theme has one.
     */
    protected final void setupActionBar() {
        final android.app.ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(!usesDrawerNavigation());
            actionBar.setHomeButtonEnabled(true);
        }
    }

    protected boolean isLifecycleEnabled() {
        // defaults to true; subclasses may disable the lifecycle session check
        return true;
    }

    /**
     * The argument is ignored; any call sets the flag to true and nothing here ever clears it.
     */
    protected final void setSessionFlag(boolean isFromPendingInsights) {
        sessionFlag = true;
    }

    /**
     * Reports whether the activity is currently paused, set in onPause and cleared in onResume.
     */
    @Override
    public final boolean isPaused() {
        return paused;
    }

    @Override
    public int getUploadCount() {
        return 0;
    }

}
