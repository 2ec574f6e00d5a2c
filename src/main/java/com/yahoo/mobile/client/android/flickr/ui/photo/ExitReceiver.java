/*
 * Finishes the held activity when the broadcast carries any instance id other than its own hash
 * code.
 */
package com.yahoo.mobile.client.android.flickr.ui.photo;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * A newer photo screen was opened: this one closes. The broadcast names its sender by hash code,
 * so the sender itself stays.
 */
class ExitReceiver extends BroadcastReceiver {
    private final Activity activity;

    ExitReceiver(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A broadcast without the extra reads as 0, which finishes this screen unless its hash
        // code happens to be 0.
        int senderId = intent.getIntExtra("instance_obj_id", 0);
        if (senderId != activity.hashCode()) {
            activity.finish();
        }
    }
}
