/*
 * Receiver bound to one activity: any intent it is registered for triggers resetOutage, and the
 * intent's contents are ignored.
 */
package com.yahoo.mobile.client.android.flickr.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The outage is over ("outage_finish"): the legacy screens clear the outage state.
 */
class FinishReceiver extends BroadcastReceiver {
    private final IconDownloadBaseActivity activity;

    FinishReceiver(IconDownloadBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.resetOutage();
    }
}
