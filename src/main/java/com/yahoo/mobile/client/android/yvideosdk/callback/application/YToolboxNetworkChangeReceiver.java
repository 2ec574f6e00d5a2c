/*
 * Forwards a network-change broadcast to every non-null listener in the listeners iterable by
 * calling onNetworkChanged on each, without reading anything from the intent.
 */
package com.yahoo.mobile.client.android.yvideosdk.callback.application;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.yahoo.mobile.client.android.yvideosdk.NetworkVolumeListener;

public class YToolboxNetworkChangeReceiver extends BroadcastReceiver {
    private Iterable<NetworkVolumeListener> listeners;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Network connection changed, notify listeners.
        if (listeners == null) {
            // With no listener collection set, the broadcast is ignored.
            return;
        }
        for (NetworkVolumeListener listener : listeners) {
            // Null entries are skipped, so one empty slot does not stop the remaining listeners
            // from being notified.
            if (listener != null) {
                listener.onNetworkChanged();
            }
        }
    }
}
