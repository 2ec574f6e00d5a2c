/*
 * Registered by SyncQueue with the network monitor, it ignores every connectivity change it
 * receives.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import android.net.NetworkInfo;

final class NoopNetworkCallback implements NetworkListener {
    NoopNetworkCallback(SyncQueue queue, NetworkMonitor monitor) {

    }

    @Override
    public final void onNetworkChanged(NetworkInfo info) {

    }
}
