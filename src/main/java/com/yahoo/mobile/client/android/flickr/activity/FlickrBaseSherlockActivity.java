/*
 * Base Sherlock activity that creates one FlickrActivityHelper per instance in onCreate and
 * forwards each lifecycle step to it after the superclass has run. Subclasses get tracking, update
 * dialogs and feedback handling simply by extending it.
 */
package com.yahoo.mobile.client.android.flickr.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;

import com.actionbarsherlock.app.SherlockActivity;

/**
 * Suppresses lint's warning that this activity has no manifest entry.
 */
@SuppressLint("Registered")
public class FlickrBaseSherlockActivity extends SherlockActivity {

    private FlickrActivityHelper activityHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityHelper = new FlickrActivityHelper(this);
    }


    @Override
    protected void onStart() {
        super.onStart();
        activityHelper.trackStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        activityHelper.trackStop();
    }

    @Override
    public Object onRetainNonConfigurationInstance() {
        // Called on a configuration change before the instance is destroyed; tracker state is
        // reset and the superclass result is passed on unchanged.
        Object result = super.onRetainNonConfigurationInstance();
        FlickrActivityHelper.resetAppState();
        return result;
    }

    @Override
    protected void onPause() {
        super.onPause();
        activityHelper.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        activityHelper.resume();
    }
}
