/*
 * Reacts to connectivity broadcasts by checking the owner's active network. Only when that network
 * is connected does it post a NetworkRefreshTask to the work handler, so pruning and scheduling
 * run there and not on the broadcast thread.
 */
package com.yahoo.mobile.client.android.flickr.upload;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;

final class NetworkStateReceiver extends BroadcastReceiver {
    final UploadServiceImpl owner;

    private NetworkStateReceiver(UploadServiceImpl owner) {
        this.owner = owner;
    }

    NetworkStateReceiver(UploadServiceImpl owner, byte marker) {
        this(owner);
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        NetworkInfo info = owner.connectivityManager.getActiveNetworkInfo();
        // A missing or not yet connected network triggers nothing. The later broadcast sent once
        // it connects does the refresh.
        if (info == null || !info.isConnected()) {
            return;
        }
        owner.workHandler.post(new NetworkRefreshTask(this));
    }
}
