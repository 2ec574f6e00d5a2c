package com.yahoo.mobile.client.android.flickr.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The service reported an outage ("outage_happen"): the legacy screens note it.
 */
class OutageReceiver extends BroadcastReceiver {
    private final IconDownloadBaseActivity activity;

    OutageReceiver(IconDownloadBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        IconDownloadBaseActivity.outageActive = true;
    }
}
