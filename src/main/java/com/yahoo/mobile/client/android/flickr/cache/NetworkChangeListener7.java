package com.yahoo.mobile.client.android.flickr.cache;

import android.net.NetworkInfo;

/**
 * Network listener whose callback does nothing.
 */
final class NetworkChangeListener7 implements NetworkListener {
    NetworkChangeListener7(PhotoActionQueue queue, NetworkMonitor monitor) {
    }

    public final void onNetworkChanged(NetworkInfo info) {
    }
}
