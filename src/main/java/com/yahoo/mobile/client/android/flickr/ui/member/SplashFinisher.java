/*
 * Runnable that, when run, sets the home activity's initialized flag to true. It reaches that
 * activity through the reference passed at construction.
 */
package com.yahoo.mobile.client.android.flickr.ui.member;

/**
 * Marks the home screen's start-up as finished.
 */
class SplashFinisher implements Runnable {
    private final FlickrHomeActivity2 activity;

    SplashFinisher(FlickrHomeActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.initialized = true;
    }
}
