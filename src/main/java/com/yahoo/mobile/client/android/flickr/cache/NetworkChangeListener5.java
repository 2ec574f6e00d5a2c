package com.yahoo.mobile.client.android.flickr.cache;

import android.net.NetworkInfo;

/**
 * Receives network changes; both methods do nothing.
 */
final class NetworkChangeListener5 implements NetworkListener {
    NetworkChangeListener5(PostQueueManager manager, NetworkMonitor networkMonitor) {
    }

    @Override
    public final void onNetworkChanged(NetworkInfo networkInfo) {
    }
}
