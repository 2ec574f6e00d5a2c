package com.yahoo.mobile.client.android.flickr.ui.member;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * "broadcast_intent_update_notification_number": the stored notification count changed, so the
 * options menu that shows it is built again.
 */
class NotificationNumberReceiver extends BroadcastReceiver {
    private final FlickrHomeActivity2 activity;

    NotificationNumberReceiver(FlickrHomeActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.supportInvalidateOptionsMenu();
    }
}
