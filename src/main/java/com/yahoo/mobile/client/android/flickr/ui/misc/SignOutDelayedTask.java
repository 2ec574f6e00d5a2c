/*
 * Runnable that ends the session from the given activity. The order matters: the application signs
 * out first, then a "flickr_exit_home" broadcast goes out, the login screen starts and the
 * activity finishes last.
 */
package com.yahoo.mobile.client.android.flickr.ui.misc;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.yahoo.mobile.client.android.flickr.application.FlickrApplication;

/**
 * Ends the session: the account is signed out, the home screen is told to close and the login
 * screen is shown.
 */
class SignOutDelayedTask implements Runnable {
    private final SettingsFragment fragment;
    private final FragmentActivity activity;

    SignOutDelayedTask(SettingsFragment fragment, FragmentActivity activity) {
        this.fragment = fragment;
        this.activity = activity;
    }

    @Override
    public void run() {
        // Without an activity nothing happens, not even the sign-out.
        if (activity == null) {
            return;
        }
        FlickrApplication app = FlickrApplication.getInstance();
        app.signOut();
        // The action string must match the filter of whatever receiver closes the home screen.
        activity.sendBroadcast(new Intent("flickr_exit_home"));
        activity.startActivity(FlickrApplication.createLoginIntent(activity));
        // Finishing comes last so the activity is still usable as the context for the broadcast
        // and the new screen.
        activity.finish();
    }
}
