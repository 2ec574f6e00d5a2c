/*
 * Receives a broadcast and finishes the LoadingActivity it was built for; neither the context nor
 * the intent's action or extras are checked.
 */
package com.yahoo.mobile.client.share.android.ads.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Closes the loading screen when the "hide loading" broadcast arrives.
 */
final class HideLoadingReceiver extends BroadcastReceiver {

    private final LoadingActivity activity;

    HideLoadingReceiver(LoadingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.finish();
    }
}
