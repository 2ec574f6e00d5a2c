/*
 * Finishes the held FlickrHomeActivity2 on any broadcast it receives; the intent is not read, so
 * the registration's filter alone decides what closes the screen.
 */
package com.yahoo.mobile.client.android.flickr.ui.member;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * "flickr_exit_home": closes the home screen.
 */
class ExitHomeReceiver extends BroadcastReceiver {
    private final FlickrHomeActivity2 activity;

    ExitHomeReceiver(FlickrHomeActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.finish();
    }
}
