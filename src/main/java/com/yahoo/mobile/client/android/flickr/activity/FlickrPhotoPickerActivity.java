/*
 * Wraps the shared photo picker so it reports its lifecycle to the ActivityTracker singleton. It
 * reports start, resume (passing itself) and pause, schedules a background check on stop, and
 * re-initialises the tracker when the instance is retained across a configuration change.
 */
package com.yahoo.mobile.client.android.flickr.activity;

import android.content.Context;
import android.content.Intent;

import com.yahoo.mobile.client.android.flickr.application.ActivityTracker;
import com.yahoo.mobile.client.android.flickr.picker.widget.PhotoPickerActivity;

public class FlickrPhotoPickerActivity extends PhotoPickerActivity {

    /**
     * allowVideo is the only extra. FlickrCameraActivity passes false in avatar mode.
     */
    public static Intent createIntent(Context context, boolean allowVideo) {
        Intent intent = new Intent(context, FlickrPhotoPickerActivity.class);
        intent.putExtra("INTENT_EXTRA_ALLOW_VIDEO", allowVideo);
        return intent;
    }


    @Override
    protected void onStart() {
        super.onStart();

        // Each hook calls the superclass first and then the tracker.
        ActivityTracker.getInstance().onActivityStarted();
    }

    @Override
    protected void onResume() {
        super.onResume();

        ActivityTracker.getInstance().onActivityResumed(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        ActivityTracker.getInstance().onActivityPaused();
    }

    @Override
    protected void onStop() {
        super.onStop();

        ActivityTracker.getInstance().scheduleBackgroundCheck();
    }

    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        final Object retain = super.onRetainCustomNonConfigurationInstance();
        ActivityTracker.getInstance().init();
        return retain;
    }

}
